package actions

/**
 * An action that opens a message to someone; it shows an icon.
 */
interface Actionable {
    val icon: Int?
}
