/*
 * Models the kinds of item that can be placed on a map as a closed set of serializable variants: a
 * saved ride, a challenge, a ride-group user and a content item. Each variant carries its own
 * serial name, so kotlinx.serialization writes it into the JSON class discriminator and reads it
 * back to choose the subclass. Every variant defines field-by-field equality, hashing and a
 * readable string. Values decoded separately from the same tag therefore compare equal and hash
 * alike. The companion turns a JSON tag string back into a variant.
 */
package com.seltezo.esrandroid.goride.enumerations

import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.dalritec.data.model.membersubcription.RidingState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Being sealed and serializable, the base class gets a polymorphic serializer limited to these
 * four subclasses.
 */
@Serializable
sealed class MappableType {

    @Serializable
    @SerialName("SAVED_RIDE")
    class SavedRide(
        @SerialName("ride_id")
        val id: String
    ) : MappableType() {
        /**
         * Equality rests on the ride id alone, so two SavedRide objects built from the same
         * ride_id are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SavedRide) return false

            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "SavedRide(id=$id)"
        }
    }

    @Serializable
    @SerialName("CHALLENGE")
    class Challenge(
        @SerialName("id")
        val id: String,
        @SerialName("game_id")
        val gameId: String,
        @SerialName("task_id")
        val taskId: String
    ) : MappableType() {


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Challenge) return false

            if (id != other.id) return false
            if (gameId != other.gameId) return false
            if (taskId != other.taskId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            // The hash folds the fields with the multiplier 31 in declaration order, so the same
            // three strings in a different order usually hash differently.
            result = 31 * result + gameId.hashCode()
            result = 31 * result + taskId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Challenge(id=$id, gameId=$gameId, taskId=$taskId)"
        }
    }

    @Serializable
    @SerialName("RIDE_GROUP_USER")
    class GalraNorUser(
        @SerialName("uid") val id: Int,
        val avatar: String,
        @SerialName("riding_state") val ridingState: RidingState
    ) : MappableType() {


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GalraNorUser) return false

            if (id != other.id) return false
            if (avatar != other.avatar) return false
            if (ridingState != other.ridingState) return false

            return true
        }

        override fun hashCode(): Int {
            // An Int id seeds the hash directly; for example, id 7 gives 31 * 7 = 217 before
            // avatar's hash is added.
            var result = id
            result = 31 * result + avatar.hashCode()
            result = 31 * result + ridingState.hashCode()
            return result
        }

        override fun toString(): String {
            return "GalraNorUser(id=$id, avatar=$avatar, ridingState=$ridingState)"
        }
    }

    @Serializable
    @SerialName("CONTENT")
    class Content(
        @SerialName("cid")
        val id: Int,
        val ctype: ContentType
    ) : MappableType() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Content) return false

            if (id != other.id) return false
            if (ctype != other.ctype) return false

            return true
        }

        override fun hashCode(): Int {
            // For example, id 5 gives 155 + ctype.hashCode().
            var result = id
            result = 31 * result + ctype.hashCode()
            return result
        }

        override fun toString(): String {
            return "Content(id=$id, ctype=$ctype)"
        }
    }

    companion object {
        // Parses a JSON tag into a MappableType; returns null when it cannot be decoded.
        fun fromTag(tag: String): MappableType? {
            return try {
                // A missing or unknown discriminator, a missing required field or malformed JSON
                // makes decoding throw, and the catch below turns that into null.
                Json.decodeFromString(MappableType.serializer(), tag)
            } catch (e: Exception) {
                null
            }
        }
    }
}
