package com.seltezo.esrandroid

import com.hivemq.client.mqtt.MqttGlobalPublishFilter
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.mqtt3.Mqtt3BlockingClient
import com.hivemq.client.mqtt.mqtt3.Mqtt3Client
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory

/**
 * Debian's mosquitto broker, the MQTT host of the tests and the start command (live location
 * check-in, group rides): one per JVM on a free localhost port. The app's client connects with TLS
 * (its default SSL configuration), so the broker gets a certificate made for 127.0.0.1 that the
 * JVM trusts; the app's broker setting (Remote Config mqtt_broker_qa and _live, published through
 * the Remote Config stand-in) points at it. Start it before the app starts; [stop] ends it.
 */
object Mosquitto {
    private const val CERTIFICATE_DIR = "esr.mosquitto.certificate"
    private const val TRUST_STORE = "truststore.p12"
    private const val PASSWORD = "changeit"
    private var process: Process? = null
    var port = 0
        private set

    /** Starts the broker unless it runs; returns its port. */
    @Synchronized
    fun start(): Int {
        if (process != null) return port
        val dir = certificate()
        port = ServerSocket(0).use { it.localPort }
        File(dir, "mosquitto.conf").writeText(
            "listener $port 127.0.0.1\ncertfile ${dir}/cert.pem\nkeyfile ${dir}/key.pem\nallow_anonymous true\n"
        )
        process = ProcessBuilder("mosquitto", "-c", "mosquitto.conf").directory(dir)
            .redirectErrorStream(true).redirectOutput(File(dir, "mosquitto.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
        waitForPort(dir)
        val broker = """{"broker_active":true,"broker_host":"127.0.0.1","broker_port":$port}"""
        System.setProperty("firebase.remoteconfig.mqtt_broker_qa", broker)
        System.setProperty("firebase.remoteconfig.mqtt_broker_live", broker)
        return port
    }

    @Synchronized
    fun stop() {
        process?.let {
            it.destroy()
            it.waitFor(5, TimeUnit.SECONDS)
        }
        process = null
    }

    /**
     * The broker's certificate, made once per JVM (each test's sandbox loads this object afresh)
     * and trusted from then on. The JVM's TLS caches its default trust on first use, so the test
     * runner ([AppRunner]) makes it before any test runs.
     */
    fun certificate(): File {
        System.getProperty(CERTIFICATE_DIR)?.let { return File(it) }
        val dir = Files.createTempDirectory("mosquitto").toFile()
        exec(dir, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "1", "-subj", "/CN=localhost",
            "-addext", "subjectAltName=IP:127.0.0.1,DNS:localhost", "-keyout", "key.pem", "-out", "cert.pem")
        // The broker may drop root for its own user, which then still reads the key.
        listOf(dir, File(dir, "key.pem"), File(dir, "cert.pem")).forEach { it.setReadable(true, false); it.setExecutable(true, false) }
        trust(File(dir, "cert.pem"), File(dir, TRUST_STORE))
        System.setProperty(CERTIFICATE_DIR, dir.path)
        Runtime.getRuntime().addShutdownHook(Thread { dir.deleteRecursively() })
        return dir
    }

    /** The payloads published on [topic] from now on, as a client subscribed to it receives them. */
    fun subscribe(topic: String): BlockingQueue<String> {
        val received = LinkedBlockingQueue<String>()
        val client = client()
        client.connect()
        client.toAsync().publishes(MqttGlobalPublishFilter.ALL) { received.add(String(it.payloadAsBytes)) }
        client.subscribeWith().topicFilter(topic).qos(MqttQos.AT_LEAST_ONCE).send()
        return received
    }

    /** Publishes [payload] on [topic] as another client of the broker would (QoS 1). */
    fun publish(topic: String, payload: String) {
        val client = client()
        client.connect()
        client.publishWith().topic(topic).payload(payload.toByteArray()).qos(MqttQos.AT_LEAST_ONCE).send()
        client.disconnect()
    }

    private fun client(): Mqtt3BlockingClient {
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(KeyStore.getInstance("PKCS12").apply {
                File(certificate(), TRUST_STORE).inputStream().use { load(it, PASSWORD.toCharArray()) }
            })
        }
        return Mqtt3Client.builder().identifier("test-" + System.nanoTime()).serverHost("127.0.0.1")
            .serverPort(port).sslConfig().trustManagerFactory(trust).applySslConfig().buildBlocking()
    }

    private fun exec(dir: File, vararg command: String) {
        val process = ProcessBuilder(*command).directory(dir).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "${command[0]} failed: $output" }
    }

    private fun waitForPort(dir: File) {
        repeat(100) {
            try {
                Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) }
                return
            } catch (e: java.io.IOException) {
                Thread.sleep(100)
            }
        }
        error("mosquitto does not listen on $port: " + File(dir, "mosquitto.log").readText())
    }

    /** The JVM's default trust store holds the broker's certificate. */
    private fun trust(certificate: File, store: File) {
        val keyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        keyStore.setCertificateEntry("mosquitto", FileInputStream(certificate).use {
            CertificateFactory.getInstance("X.509").generateCertificate(it)
        })
        store.outputStream().use { keyStore.store(it, PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", store.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }
}
