package com.seltezo.esrandroid

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.mqtt3.Mqtt3Client
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.security.KeyStore
import java.security.PrivateKey
import java.util.Base64

/**
 * Debian's mosquitto broker (`apt-get install mosquitto`) for the tests and the start command, on
 * a free localhost port. The app's MQTT client asks for TLS, so the listener has a certificate
 * made here for 127.0.0.1 (with the JDK's keytool), which this JVM is told to trust. Remote
 * Config's broker settings (`mqtt_broker_qa`, `mqtt_broker_live`) are published pointing at it.
 * A test class that connects runs with `@ConscryptMode(ConscryptMode.Mode.OFF)`: Robolectric's
 * Conscrypt keeps the default trust it found at the JVM's first TLS use, before any broker's
 * certificate was made, where the JDK's TLS reads the trust store when a connection starts.
 */
object Mosquitto {
    private const val PASSWORD = "mosquitto"
    private val TRUST_PROPERTIES = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword")
    private var process: Process? = null
    private var dir: File? = null
    var port = 0
        private set

    /** Starts the broker and points the app's broker setting at it (before the app reads it). */
    fun start(): Int {
        process?.let { return port }
        val dir = Files.createTempDirectory("mosquitto").toFile().also { dir = it }
        val keys = File(dir, "broker.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        run(keytool, "-genkeypair", "-alias", "broker", "-keyalg", "EC", "-groupname", "secp256r1", "-dname",
            "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", keys.path, "-storepass", PASSWORD)
        val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, PASSWORD.toCharArray()) } }
        val certificate = store.getCertificate("broker")
        File(dir, "cert.pem").writeText(pem("CERTIFICATE", certificate.encoded))
        File(dir, "key.pem").writeText(pem("PRIVATE KEY", (store.getKey("broker", PASSWORD.toCharArray()) as PrivateKey).encoded))
        val trusted = File(dir, "trusted.p12")
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("broker", certificate)
            trusted.outputStream().use { store(it, PASSWORD.toCharArray()) }
        }
        TRUST_PROPERTIES.zip(listOf(trusted.path, "PKCS12", PASSWORD)).forEach { (key, value) -> System.setProperty(key, value) }

        port = ServerSocket(0).use { it.localPort }
        val config = File(dir, "mosquitto.conf")
        config.writeText(
            """
            |user ${System.getProperty("user.name")}
            |persistence false
            |log_dest stderr
            |listener $port 127.0.0.1
            |allow_anonymous true
            |certfile ${dir.path}/cert.pem
            |keyfile ${dir.path}/key.pem
            |""".trimMargin()
        )
        val broker = ProcessBuilder("/usr/sbin/mosquitto", "-c", config.path)
            .redirectErrorStream(true).redirectOutput(File(dir, "mosquitto.log")).start()
        process = broker
        // Ended with the JVM too, should a run stop before stop().
        Runtime.getRuntime().addShutdownHook(Thread { broker.destroy() })
        val deadline = System.currentTimeMillis() + 10_000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(broker.isAlive && System.currentTimeMillis() < deadline) {
                "mosquitto did not start: " + File(dir, "mosquitto.log").readText()
            }
            Thread.sleep(50)
        }
        val setting = """{"broker_active":true,"broker_host":"127.0.0.1","broker_port":$port}"""
        FirebaseRemoteConfig.publish("mqtt_broker_qa", setting)
        FirebaseRemoteConfig.publish("mqtt_broker_live", setting)
        return port
    }

    /** Publishes [payload] on [topic] as another client of the broker would (QoS 1). */
    fun publish(topic: String, payload: String) {
        val client = Mqtt3Client.builder().serverHost("127.0.0.1").serverPort(port).sslWithDefaultConfig().buildBlocking()
        client.connect()
        client.publishWith().topic(topic).payload(payload.toByteArray()).qos(MqttQos.AT_LEAST_ONCE).send()
        client.disconnect()
    }

    /** Ends the broker, removes its files and gives the JVM its own trust store back. */
    fun stop() {
        process?.destroy()
        process?.waitFor()
        process = null
        dir?.deleteRecursively()
        dir = null
        TRUST_PROPERTIES.forEach { System.clearProperty(it) }
    }

    private fun run(vararg command: String) {
        val tool = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = tool.inputStream.bufferedReader().readText()
        check(tool.waitFor() == 0) { output }
    }

    private fun pem(type: String, der: ByteArray) =
        "-----BEGIN $type-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(der) + "\n-----END $type-----\n"
}
