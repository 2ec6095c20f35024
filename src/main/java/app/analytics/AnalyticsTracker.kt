package app.analytics

/**
 * An event sent under the given prefix, e.g. [AnalyticsEventName.RIDE_GROUP_EVENT]'s "ride_group:"
 * or another event's [Analytics.prefix]; without one the name is sent as it is.
 */
class AnalyticsTracker(override val prefix: String = "") : Analytics()
