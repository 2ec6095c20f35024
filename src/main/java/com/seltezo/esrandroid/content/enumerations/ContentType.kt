/*
 * Maps content kinds between three spellings: the serialized name given by SerialName, the API
 * name held in apiName, and the loose text lookups in the companion. The two lookups differ only
 * in whether "user" is recognised, and both fall back to Story for any text they do not list.
 */
package com.seltezo.esrandroid.content.enumerations

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ContentType(val apiName: String) {
    @SerialName("STORY") Story("BlogPost"),
    @SerialName("REVIEW") Review("Review"),
    @SerialName("BIKE") Bike("Bike"),
    @SerialName("ROUTE") Route("Route"),
    @SerialName("PLACE") Place("POI"),
    @SerialName("HOWTO") HowTo("HowTo"),
    @SerialName("COMMENT") Comment("Comment"),
    @SerialName("VIDEO") Video("Video"),
    @SerialName("EVENT") Event("Event"),
    @SerialName("MESSSAGE") Message("message"),
    @SerialName("USER") User("User");

    companion object {
        /**
         * Matching ignores case, so "POI", "poi" and "Poi" all give Place, and "place" gives Place
         * too. "user" is not listed here, so it yields Story, as does an empty string.
         */
        fun fromApiName(apiName: String): ContentType {
            val value = apiName.lowercase()
            return when (value) {
                "blogpost" -> Story
                "poi" -> Place
                "review" -> Review
                "bike" -> Bike
                "route" -> Route
                "place" -> Place
                "howto" -> HowTo
                "comment" -> Comment
                "video" -> Video
                "event" -> Event
                "message" -> Message
                else -> {
                    Story
                }
            }
        }

        /**
         * Same table as fromApiName, except that "user" maps to User instead of falling back to
         * Story.
         */
        fun fromApiNameIncludingUser(apiName: String): ContentType {
            val value = apiName.lowercase()
            return when (value) {
                "blogpost" -> Story
                "poi" -> Place
                "review" -> Review
                "bike" -> Bike
                "route" -> Route
                "place" -> Place
                "howto" -> HowTo
                "comment" -> Comment
                "video" -> Video
                "event" -> Event
                "user" -> User
                "message" -> Message
                else -> {
                    Story
                }
            }
        }
    }
}
