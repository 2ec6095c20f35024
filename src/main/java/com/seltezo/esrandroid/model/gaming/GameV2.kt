/*
 * Models a game decoded with kotlinx.serialization, using custom serializers for the tier list,
 * each tier's reward and the root challenge group. It presents itself as a NamedEntity by mapping
 * that interface's members onto its own fields. Join state, the enabled flag and the sync hash can
 * change after decoding. The timing property reads Visibility.
 */
package com.seltezo.esrandroid.model.gaming

import app.api.dto.NamedEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GameV2(
    @SerialName("gameId") private val gameId: String,
    @SerialName("title") private val title: String,
    @Serializable(with = TierListSerializer::class)
    var tiers: List<Tier>,

    val terms: List<Term>,
    val progress: Progress? = null,
    val description: String?,
    val typeLabel: String,
    @SerialName("detailsAndEligibility")
    val eligibilityText: String?,
    val bannerImage: String,
    private val tagline: String,
    private val cardImage: String,
    private val iconSmall: String,
    val iconLarge: String,
    @Serializable(with = RootGroupSerializer::class)
    @SerialName("items")
    val rootGroup: ChallengeGroup,
    private var isEnded: Boolean = false,
    private var isJoined : Boolean = false,
    private var isEnabled: Boolean,
    private val isRegionLocked: Boolean,
    val visibility: Visibility,
    private val availableRegions: List<String>,
    val regionLabel: String,

    private var syncHash: Long = -1,
) : NamedEntity
{
    @Serializable
    data class Tier(
        val name: String,
        @Serializable(with = RewardSerializer::class)
        val level: RewardDefinitionV2.Reward2,
    )
    @Serializable
    data class Term(
        val id: Int,
        val isRequired: Boolean,
        val text: String,
    )
    @Serializable
    data class Progress(
        val totalPoints: Float,
    )

    // Holds four timestamps as Doubles from the wire; the getters truncate toward zero with
    // toLong, so 1700.9 becomes 1700.
    @Serializable
    data class Visibility(
        @SerialName("visibleStart") private val visStart: Double,
        @SerialName("visibleEnd") private val visEnd: Double,
        @SerialName("activeStart") private val actStart: Double,
        @SerialName("activeEnd") private val actEnd: Double,
    ) {
        fun getActiveEnd(): Long = actEnd.toLong()

        fun getActiveStart(): Long = actStart.toLong()

        // Orders games by the start of their active period; a later start sorts higher.
        val sortKey: Long
            get() = getActiveStart()
    }


    // The NamedEntity members are mapped onto other fields: avatarUrl returns cardImage, location
    // returns the tagline and nickname returns the small icon.
    override val avatarUrl: String get() {
        return cardImage
    }

    override val location: String get() {
        return tagline
    }

    override val nickname: String get() {
        return iconSmall
    }

    // Reads the flag that join, leave and setJoined write.
    override val isOwner: Boolean get() {
        return isJoined
    }

    // Ended once the active period is over.
    override val isFollowing: Boolean get() {
        // activeEnd is compared as is with the epoch-millisecond clock, with no unit conversion; a
        // clock exactly equal to activeEnd still yields false.
        return (System.currentTimeMillis()) > (visibility.getActiveEnd())
    }

    // Only turns the flag off; no member here sets it back to true.
    fun disable() {
        isEnabled = false
    }

    fun isEnabled(): Boolean {
        return isEnabled
    }

    override val id: String get() {
        return gameId
    }

    override val name: String get() {
        return title
    }

    // For name Quest and id g1 this yields 'Quest' (ID: g1).
    val displayLabel: String
        get() = "'$name' (ID: $id)"

    fun join() = setJoined(true)
    fun leave() = setJoined(false)
    fun setJoined(joined : Boolean) {
        isJoined = joined
    }

    // Defaults to -1 unless decoded or changed later through setSyncHash.
    fun getSyncHash(): Long {
        return syncHash
    }

    fun setSyncHash(syncHash: Long) {
        this.syncHash = syncHash
    }
}
