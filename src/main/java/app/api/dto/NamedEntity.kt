/*
 * Declares the identity, display and follow fields that an implementer must expose read-only.
 */
package app.api.dto

interface NamedEntity {
    val avatarUrl: String
    val location: String
    val nickname: String
    val isOwner: Boolean
    val isFollowing: Boolean
    val id: String
    val name: String
}
