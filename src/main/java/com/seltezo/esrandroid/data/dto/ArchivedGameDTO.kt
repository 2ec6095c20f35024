/*
 * Serializable game record that exposes its fields through NamedEntity properties. It maps the
 * card image to avatarUrl, the tagline to location, the small icon to nickname, joined to isOwner
 * and ended to isFollowing. Equality, hashing and text form use only the five string fields.
 */
package com.seltezo.esrandroid.data.dto

import app.api.dto.NamedEntity
import java.io.Serializable
import kotlinx.serialization.SerialName

/**
 * Fully qualified because the imported java.io.Serializable takes the short name. Keys isJoined
 * and isEnded map to joined and ended, which default to false and true when absent.
 */
@kotlinx.serialization.Serializable
class ArchivedGameDTO(
    private val gameId: String,
    private val title: String,
    private val tagline: String,
    private val iconSmall: String,
    private var cardImage: String,
    @SerialName("isJoined") var joined: Boolean = false,
    @SerialName("isEnded") private val ended: Boolean = true
): NamedEntity, Serializable {
        override val avatarUrl get() = cardImage

        override val location get() = tagline

        override val nickname get() = iconSmall

        /**
     * @return
     *      true if this game is joined
     */
        override val isOwner
            get() = joined

        /**
     * @return
     *      true if this game has ended
     */
        override val isFollowing
            get() = ended

        override val id
            get() = gameId

        override val name
            get() = title

        /**
         * Only the five string fields are compared, so two records that differ just in joined or
         * ended are equal.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ArchivedGameDTO) return false

                if (gameId != other.gameId) return false
                if (title != other.title) return false
                if (tagline != other.tagline) return false
                if (iconSmall != other.iconSmall) return false
                if (cardImage != other.cardImage) return false

                return true
        }

        /**
         * Combines the same five fields as equals with multiplier 31, which keeps hashes
         * consistent with equality.
         */
        override fun hashCode(): Int {
                var result = gameId.hashCode()
                result = 31 * result + title.hashCode()
                result = 31 * result + tagline.hashCode()
                result = 31 * result + iconSmall.hashCode()
                result = 31 * result + cardImage.hashCode()
                return result
        }

        /**
         * Prints id and name under their NamedEntity names and leaves out joined and ended.
         */
        override fun toString(): String = "ArchivedGameDTO(id=$gameId, name=$title, tagline=$tagline, iconSmall=$iconSmall, cardImage=$cardImage)"
}
