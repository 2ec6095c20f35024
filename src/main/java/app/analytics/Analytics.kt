/*
 * Every way of sending an event ends in track, which builds the name from prefix and the event and
 * fills the properties through addProperties. The other instance methods, the companion functions
 * and the top-level functions all forward to track unchanged. Subclasses change the name by
 * overriding prefix and add properties by overriding addProperties, calling super so that "source"
 * is still added.
 */
package app.analytics

import com.amplitude.api.Amplitude
import org.json.JSONObject

/**
 * Base of every analytics event. An event is sent to Amplitude under [prefix] followed by the
 * name's amplitude string, with the properties that [addProperties] fills in. A source given to
 * the constructor goes into the properties under "source".
 */
open class Analytics(private val source: String? = null) {
    /**
     * Empty here, so a plain instance sends the event name with nothing in front of it.
     */
    open val prefix: String
        get() = ""

    open fun addProperties(properties: JSONObject): JSONObject {
        // JSONObject.put overwrites the key, so a caller's own "source" is replaced when the
        // constructor was given one. The caller's object is changed in place.
        source?.let { properties.put("source", it) }
        return properties
    }

    fun track(event: AnalyticsEventName, properties: JSONObject? = null) {
        // Null properties become an empty object. For example, a ScreenTracker sending an event
        // whose amplitude string is "home" logs "screen:home", with "source" added only if one was
        // given.
        Amplitude.getInstance()
            .logEvent(prefix + event.amplitude, addProperties(properties ?: JSONObject()))
    }

    /**
     * This method and the seven after it forward to track exactly as called; none of them changes
     * the name or adds properties.
     */
    fun log(event: AnalyticsEventName, eventData: JSONObject? = null) = track(event, eventData)

    fun logEvent(event: AnalyticsEventName, properties: JSONObject? = null) = track(event, properties)

    fun trackEvent(event: AnalyticsEventName, properties: JSONObject? = null) = track(event, properties)

    fun send(event: AnalyticsEventName, properties: JSONObject? = null) = track(event, properties)

    fun sendEvent(event: AnalyticsEventName, properties: JSONObject? = null) = track(event, properties)

    fun publish(event: AnalyticsEventName, properties: JSONObject? = null) = track(event, properties)

    fun record(event: AnalyticsEventName, properties: JSONObject? = null) = track(event, properties)

    fun trackScreenView(event: AnalyticsEventName, properties: JSONObject? = null) = track(event, properties)

    /** Sends [event] with the id of the thing the screen shows under "id". */
    fun trackScreen(event: AnalyticsEventName, id: String?) =
        track(event, JSONObject().apply { put("id", id) })

    /**
     * These take the instance as an argument and call its track, so a subclass's prefix and
     * addProperties still apply.
     */
    companion object {
        fun track(analytics: Analytics, event: AnalyticsEventName, properties: JSONObject? = null) =
            analytics.track(event, properties)

        fun logEvent(analytics: Analytics, event: AnalyticsEventName, properties: JSONObject? = null) =
            analytics.track(event, properties)

        fun trackEvent(analytics: Analytics, event: AnalyticsEventName, properties: JSONObject? = null) =
            analytics.track(event, properties)

        fun trackScreen(analytics: Analytics, event: AnalyticsEventName, properties: JSONObject? = null) =
            analytics.track(event, properties)
    }
}

/**
 * These top-level copies do the same as the companion functions, for callers that do not go
 * through the class name.
 */
fun track(analytics: Analytics, event: AnalyticsEventName, properties: JSONObject? = null) =
    analytics.track(event, properties)

fun logEvent(analytics: Analytics, event: AnalyticsEventName, properties: JSONObject? = null) =
    analytics.track(event, properties)

fun trackEvent(analytics: Analytics, event: AnalyticsEventName, properties: JSONObject? = null) =
    analytics.track(event, properties)

fun trackScreenView(analytics: Analytics, event: AnalyticsEventName, properties: JSONObject? = null) =
    analytics.track(event, properties)

/** Names the callers use for the same events. */
typealias EventTracker = AnalyticsTracker
typealias EventLogger = AnalyticsTracker
typealias SignUpLogger = AnalyticsTracker
typealias AnalyticsLogger = AnalyticsTracker
typealias EventPublisher = AnalyticsTracker
/**
 * Each alias is only another name for an existing type, so a value of one type is a value of the
 * other and no behavior is added.
 */
typealias EmptyEventProperties = ScreenTracker
typealias GamingAnalyticsEvent = AnalyticsLog
typealias ActionTracker = ActionEvent
typealias AnalyticsEvent = ActionEvent
typealias AnalyticEvent = AnalyticsEventName
