package app.analytics

/**
 * A screen shown to the user.
 */
class ScreenTracker : Analytics() {
    override val prefix: String
        get() = "screen:"

    fun current(): String = prefix

    fun build(): String = prefix
}
