package com.seltezo.esrandroid

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric as the app's host: the manifest's content providers (Firebase's start-up provider)
 * are installed before the Application is created, as on a device, and Play services count as
 * present ([PlayServicesShadow]).
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun buildGlobalConfig(): Config = Config.Builder().setShadows(PlayServicesShadow::class.java).build()
}
