package com.seltezo.esrandroid

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric as the app's host: the manifest's content providers (Firebase's start-up provider)
 * are installed before the Application is created, as on a device. Play services count as present
 * through [PlayServicesShadow] (robolectric.properties). An uncaught exception on a background
 * thread is reported as Android's runtime reports it, instead of Crashlytics ending the JVM.
 * Each test runs in a sandbox of its own, as each start of the app is a process of its own: the
 * app's singletons (AppRegistry, AppNavigator, UserSession) do not carry over from test to test.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        // The MQTT broker's certificate is trusted before the JVM's TLS first caches its trust.
        Mosquitto.certificate()
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            error.printStackTrace()
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /** A configuration that differs per test (a class name nothing loads) keys a sandbox per test. */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("process.of.${method.declaringClass.name}.${method.name}")
            .build()
}
