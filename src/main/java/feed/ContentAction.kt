/*
 * Models the actions a user can take on feed content as a sealed hierarchy. Like, Bookmark, Follow
 * and AddToMap each carry a nullable button style and a nullable callback that receives a Boolean.
 * Unlike, Unbookmark, Unfollow and Share are plain singletons with no data.
 */
package feed

/**
 * ContentAction represents user interactions that can be performed on feed content.
 */
sealed class ContentAction {
    // Social interactions
    data class Like(val style: ButtonStyle? = ButtonStyle.Default, val onComplete: ((Boolean) -> Unit)?) : ContentAction()
    object Unlike : ContentAction()

    data class Bookmark(val style: ButtonStyle? = ButtonStyle.Default, val onComplete: ((Boolean) -> Unit)?) : ContentAction()
    object Unbookmark : ContentAction()

    data class Follow(val style: ButtonStyle? = ButtonStyle.Default, val onComplete: ((Boolean) -> Unit)?) : ContentAction()
    object Unfollow : ContentAction()

    // Content management
    object Share : ContentAction()
    /**
     * onComplete has no default value, so callers must pass it, even if only as null.
     */
    data class AddToMap(val style: ButtonStyle? = ButtonStyle.Default, val onComplete: ((Boolean) -> Unit)?) : ContentAction()
}
