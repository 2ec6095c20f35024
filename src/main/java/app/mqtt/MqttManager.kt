/*
 * Keeps one process-wide MQTT 3 client over TLS and fans incoming messages out to listeners
 * registered per topic. connect builds the client from the remote config host and port, with
 * automatic reconnect. Each connected callback marks the manager connected, notifies the
 * connection listeners and subscribes again to every topic in the subscriber map, so callers may
 * subscribe before any connection exists. Incoming payloads are decoded to strings and handed to a
 * snapshot of that topic's listeners. Network calls run only on API level N and above.
 */
package app.mqtt

import android.os.Build
import android.util.Log
import app.analytics.AnalyticsEventName
import app.analytics.EventPublisher
import app.analytics.track
import app.auth2.UserSession
import app.config2.RemoteConfigManager
import app.context.AppRegistry
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedContext
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedContext
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient
import com.hivemq.client.mqtt.mqtt3.Mqtt3Client
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAck
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAck
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object MqttManager {

    /**
     * Maps the two delivery guarantees onto library QoS values; subscriptions always use
     * AT_LEAST_ONCE, while publish callers choose.
     */
    enum class QosLevel(val quality: MqttQos) {
        AT_LEAST_ONCE(MqttQos.AT_LEAST_ONCE),
        EXACTLY_ONCE(MqttQos.EXACTLY_ONCE);
    }

    private var client: Mqtt3AsyncClient? = null
    /**
     * Fixed when the object is first initialised, so every client built in this process shares one
     * identifier.
     */
    private val clientId = "android-client-" + UserSession.uid + "-" + System.currentTimeMillis()

    private var forceDisabled = false
    /**
     * Follows the broker link as reported by the lifecycle callbacks, independent of whether a
     * client object exists.
     */
    private var connected: Boolean = false
    /**
     * Gates the network calls, whose completion handling relies on CompletableFuture, available
     * from API level 24.
     */
    private val supportsAsync = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * Maps each topic to its listener list. The map also serves as the lock for changes and
     * snapshots, and it is kept across disconnects so that topics can be subscribed again later.
     */
    private val subscribers = HashMap<String, ArrayList<MessageListener>>()
    private val connectionListeners = ArrayList<ConnectionListener>()

    private val mqttConfig get() = RemoteConfigManager.getMqttConfig()

    /**
     * Held as fields, so each client built by connect registers the same listener instances.
     */
    private val onConnectedCallback: MqttClientConnectedListener = MqttClientConnectedListener { onConnected(it) }
    private val onDisconnectedCallback: MqttClientDisconnectedListener = MqttClientDisconnectedListener { onDisconnected(it) }

    private fun handleConnectCompletion(
        handler: (result: Mqtt3ConnAck?, throwable: Throwable?) -> Unit,
        result: Mqtt3ConnAck?,
        throwable: Throwable?
    ) {
        handler(result, throwable)
    }

    private object ConnectErrorLogger {
        fun logConnectError(result: Mqtt3ConnAck?, throwable: Throwable?) {
            throwable?.let { "Connected with Throwable ${it.localizedMessage}" }
        }
    }

    private fun handleSubscribeCompletion(
        handler: (result: Mqtt3SubAck?, throwable: Throwable?) -> Unit,
        result: Mqtt3SubAck?,
        throwable: Throwable?
    ) {
        handler(result, throwable)
    }

    private object SubscribeErrorLogger {
        fun logSubscribeError(msg: Mqtt3SubAck?, ex: Throwable?) {
            ex?.let { Log.w("MqttManager", "Acknowledgement - *** FAILED to subscribe *** reason: ${it.localizedMessage} ", it) }
        }
    }

    /**
     * Runs on every successful connection, including automatic reconnects. Each topic is
     * subscribed again with its own try, so one failing topic does not stop the rest.
     */
    private fun onConnected(context: MqttClientConnectedContext){
        "onConnected Called with context: ${context.clientConfig}"
        connected = true
        connectionListeners.forEach {
            it.onConnectedEvent()
        }

        // The keys are copied under the lock, so concurrent subscribe calls cannot change the map
        // during iteration.
        synchronized(subscribers) { subscribers.keys.toList() }.forEach {
            try {
                subscribeTopic(it)
            } catch (ex: Exception) {
                "topic subscription failed ; ${ex.localizedMessage}"
            }

        }

        EventPublisher().track(AnalyticsEventName.MQTT_CONNECTED)
    }

    /**
     * Clears the flag before notifying listeners, so a listener that calls isConnected sees false.
     * It then publishes an analytics event carrying the cause text.
     */
    private fun onDisconnected(context: MqttClientDisconnectedContext) {
        "onDisconnectedConnected Called with context: ${context.source}, cause: ${context.cause}"
        connected = false
        connectionListeners.forEach {
            it.onDisconnectedEvent()
        }
        val data = JSONObject().apply {
            put("cause", " ${context.cause}")
        }
        EventPublisher().publish(AnalyticsEventName.MQTT_DISCONNECTED, data)
    }

    private fun handleUnsubscribeCompletion(
        handler: (result: Void?, throwable: Throwable?) -> Unit,
        result: Void?,
        throwable: Throwable?
    ) {
        handler(result, throwable)
    }

    private object UnsubscribeErrorLogger {
        fun logUnsubscribeError(msg: Void?, ex: Throwable?) {
            ex?.let { "Acknowledgement - *** failed to UNSUBSCRIBE *** reason: ${it.localizedMessage}" }
        }
    }

    private fun handlePublishCompletion(
        handler: (result: Mqtt3Publish?, throwable: Throwable?) -> Unit,
        result: Mqtt3Publish?,
        throwable: Throwable?
    ) {
        handler(result, throwable)
    }

    private object PublishErrorLogger {
        fun logPublishError(msg: Mqtt3Publish?, ex: Throwable?) {
            ex?.let { Log.w("MqttManager", "Alert *** failed to publish *** reason: ${it.localizedMessage}\r\r${it.stackTrace}", it) }
        }
    }

    private fun subscribeTopic(topic: String) {
        // Every step is null-safe, so with no client nothing is sent and topicClient is null;
        // messages matching the filter go to onMessageReceived.
        val topicClient = client?.subscribeWith()?.topicFilter(topic)?.qos(QosLevel.AT_LEAST_ONCE.quality)?.callback { onMessageReceived(it) }?.send()
        if (supportsAsync) {
            topicClient?.whenComplete { result, throwable ->
                handleSubscribeCompletion(SubscribeErrorLogger::logSubscribeError, result, throwable)
            }
        }
    }

    private fun onMessageReceived(msg: Mqtt3Publish) {
        "Publish callback says ${msg.topic}"
        val payloadBytes = msg.payloadAsBytes
        // Decodes with the platform default charset, which is UTF-8 on Android and matches how
        // publish encodes.
        val payload = String(payloadBytes)
        // Listeners are copied under the lock and called outside it, so onMessage may add or
        // remove subscribers. The lookup uses the exact topic string, so only listeners registered
        // under that exact topic receive the message.
        synchronized(subscribers) { subscribers[msg.topic.toString()]?.toList() }?.forEach { it.onMessage(payload) }
    }

    private fun unsubscribeTopic(topic: String) {
        val opts = client?.unsubscribeWith()?.topicFilter(topic)?.send()
        if (supportsAsync) {
            opts?.whenComplete { result, throwable ->
                handleUnsubscribeCompletion(UnsubscribeErrorLogger::logUnsubscribeError, result, throwable)
            }
        }
    }

    fun addConnectionListener(listener: ConnectionListener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (connectionListeners.contains(listener)) return
        connectionListeners.add(listener)
    }

    fun removeConnectionListener(listener: ConnectionListener){
        connectionListeners.remove(listener)
    }

    fun isForceDisabled() = forceDisabled

    /**
     * Both checks are needed: disconnect nulls the client, while connected follows the callbacks.
     */
    fun isConnected() = client != null && connected

    fun isMqttEnabled(): Boolean = RemoteConfigManager.getMqttConfig().active

    /**
     * The flag is stored even when nothing else happens. A connect or disconnect is requested only
     * on API level N and above with an active endpoint, and only if a client exists.
     */
    fun setForceDisabled(forceDisabled: Boolean) {
        this.forceDisabled = forceDisabled
        if (!supportsAsync) return
        if (!AppRegistry.isEndpointActive()) return
        if (forceDisabled) {
            client?.disconnect()
        } else {
            client?.connect()
        }
    }

    /**
     * Unsubscribes every stored topic at the broker but keeps the listener map. Clearing client
     * lets a later connect build a fresh client, whose connected callback subscribes to the topics
     * again.
     */
    fun disconnect() {
        if (client == null) return
        synchronized(subscribers) { subscribers.keys.toList() }.forEach {
            unsubscribeTopic(it)
        }
        client?.disconnect()
        client = null
    }

    /**
     * Records the listener locally first. A broker subscription is sent only on a live connection
     * when the topic goes from zero to one listener; a second listener gives start 1 and end 2, so
     * nothing is sent.
     */
    fun subscribe(topic: String, listener: MessageListener) {

        // is this the initial subscribe?
        val startSize = subscribers[topic]?.size ?:0

        // Add to listener to out list of subscriptions
        synchronized(subscribers) {
            if  (!subscribers.containsKey(topic)) {
                subscribers[topic] = ArrayList()
            }
            val sub = subscribers[topic]
            if (sub != null && !sub.contains(listener)) {
                sub.add(listener)
            }
        }

        // We cannot subscribe in all actuality until connected
        if (!isConnected()) return

        // Only subscribe if it's the initial subscribe
        val endSize = subscribers[topic]?.size ?: 0
        if (endSize == 1 && startSize == 0) {
            subscribeTopic(topic)
        }
    }

    /**
     * Unsubscribes at the broker once the topic's list is empty; the topic key stays in the map
     * with an empty list.
     */
    fun removeSubscriber(topic: String, listener: MessageListener) {
        val sub = subscribers[topic]
        sub?.let {
            synchronized(subscribers) { it.remove(listener) }
            if (it.size == 0) {
                unsubscribeTopic(topic)
            }
        }
    }

    fun publish(topic: String, payload: String, hiveQOS: QosLevel) {
        // Messages are dropped unless connected and a client exists; the payload is encoded as
        // UTF-8.
        if (!connected) return
        val mqttClient = client ?: return
        val msg = payload.toByteArray(Charsets.UTF_8)
        val publish  = mqttClient.publishWith().topic(topic).payload(msg).qos(hiveQOS.quality).send()
        if (supportsAsync) {
            publish.whenComplete { result, throwable ->
                handlePublishCompletion(PublishErrorLogger::logPublishError, result, throwable)
            }
        }
    }

    fun connect() {
        // Allows one client at a time: repeated calls are ignored until disconnect clears it.
        if (client != null) return

        if (!supportsAsync) return

        // After a drop, reconnect attempts start after one minute and back off to at most three
        // minutes; the stored callbacks track each connection.
        client = Mqtt3Client.builder()
            .identifier(clientId)
            .serverHost(mqttConfig.host)
            .serverPort(mqttConfig.port)
            .sslWithDefaultConfig()
            .automaticReconnect()
            .initialDelay(1, TimeUnit.MINUTES)
            .maxDelay(3, TimeUnit.MINUTES)
            .applyAutomaticReconnect()
            .addConnectedListener(onConnectedCallback)
            .addDisconnectedListener(onDisconnectedCallback)
            .buildAsync()
        client.also {
                if (supportsAsync) {
                    // The result of the first connect is passed to the completion helper through
                    // whenCompleteAsync, so it runs on the default async executor.
                    it?.connect()?.whenCompleteAsync { result, throwable ->
                        handleConnectCompletion(ConnectErrorLogger::logConnectError, result, throwable)
                    }
                } else {
                    it?.connect()
                }
        }
    }

    /**
     * Called from onConnected and onDisconnected, in registration order.
     */
    interface ConnectionListener {
        fun onConnectedEvent()
        fun onDisconnectedEvent()
    }

    /**
     * Receives the decoded payload string for each message on a topic it subscribed to.
     */
    interface MessageListener {
        fun onMessage(payload: String)
    }
}
