package com.seltezo.esrandroid.analytics

import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker

/**
 * The older screens' analytics names (this package), joined to the current classes in
 * app.analytics: the events are [AnalyticsEventName], each logger an [app.analytics.Analytics].
 */
typealias AnalyticsEvent = AnalyticsEventName
typealias Analytics = app.analytics.Analytics
typealias AnalyticsTracker = app.analytics.AnalyticsTracker
typealias AnalyticsSession = app.analytics.AnalyticsTracker
typealias PrineVelEventLogger = app.analytics.AnalyticsTracker
typealias PropertiesEventLogger = app.analytics.AnalyticsTracker
typealias ScreenEvent = ScreenTracker
typealias AnalyticsEvent2 = app.analytics.EditProfileEvent
typealias ChallengeAnalyticsTracker = app.analytics.ChallengeEvent

/** An event logged from a screen: the screen's event name goes out under "source". */
class EventLogger(source: String) : app.analytics.Analytics(source)

/*
 * The accessors the older screens import: the members of AnalyticsEventName answer the calls, these
 * let the imports stand.
 */
fun AnalyticsEventName.getEventName(): String = amplitude

@get:JvmName("eventNameOf")
val AnalyticsEventName.eventName: String
    get() = amplitude

@get:JvmName("valueOf")
val AnalyticsEventName.value: String
    get() = amplitude
