/*
 * Event type that differs from its base only by the "edit_profile:" prefix.
 */
package app.analytics

class EditProfileEvent : Analytics() {
    override val prefix: String
        get() = "edit_profile:"
}
