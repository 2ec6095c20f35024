/*
 * Immutable value holder for an author's user name, real name, avatar string and integer user id.
 */
package app.feed

data class FeedAuthor(
    val userName : String,
    val realName : String,
    val avatar : String,
    val userId : Int
)
