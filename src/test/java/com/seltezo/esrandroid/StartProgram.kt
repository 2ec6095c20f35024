package com.seltezo.esrandroid

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: EsrApp and the launcher activity under Robolectric with the
 * stand-in server and the MQTT broker running; prints the texts on screen and writes target/screenshots/start.png.
 * Not a test (surefire runs it only when named: -Dtest=StartProgram).
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    @Test
    fun start() {
        val server = AppHarness.startServer()
        println("stand-in server: ${server.baseUrl()}")
        println("MQTT broker: 127.0.0.1:${Mosquitto.start()}")
        val activity = AppHarness.launch()
        AppHarness.chooseLocalEndpoint()
        println("screen: ${activity.javaClass.simpleName}")
        AppHarness.visibleTexts(activity).forEach { println("  $it") }
        val png = AppHarness.screenshot(activity, File("target/screenshots/start.png"))
        println("screenshot: ${png.absolutePath}")
        Mosquitto.stop()
    }
}
