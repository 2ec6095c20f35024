/*
 * Models a serializable named group of items, where each item may be a challenge or a nested
 * group, decoded under the "challenge_group" serial name. The private items setter and the init
 * block both rebuild challenges, a flat list of every challenge at any nesting depth, so it
 * matches items however the group is made. getContents looks only at the direct items and
 * classifies them as all challenges, all groups or neither. For all challenges, it also picks a
 * grouping from their route and visit flags.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.Challenge
import app.challenge.ChallengeListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("challenge_group")
class ChallengeGroup : ChallengeOrChallengeGroup {

    @SerialName("title")
    val name: String

    val description: String? = null

    @SerialName("grouping")
    @Serializable(with = GroupingTypeSerializer::class)
    val type: GroupingType

    constructor(name: String, items: List<Challenge>, type: GroupingType) {
        this.name = name
        this.type = type
        this.items = items
    }

    @Serializable(with = GroupingTypeSerializer::class)
    enum class GroupingType {
        INLINE, SECTION, NAVIGATION
    }

    @Serializable(with = ChallengeListSerializer::class)
    var items: List<Challenge> = listOf()
        /**
         * Assigning items, including from the constructor, rebuilds challenges, so the two lists
         * stay in step; a decoded group builds them in init.
         */
        private set(value) {
            field = value
            challenges = allChallenges()
        }

    // Challenges of this group and of all nested groups
    @Transient
    var challenges: List<ChallengeV2> = listOf()
        private set

    // Decoding sets the items field without its setter, so challenges is built here as well.
    init {
        challenges = allChallenges()
    }

    /**
     * Collects the direct challenges first, then recurses into each direct group in order, so
     * items [c1, group(c2), c3] yield [c1, c3, c2]; items of neither kind are dropped.
     */
    private fun allChallenges(): List<ChallengeV2> {
        val items = mutableListOf<ChallengeV2>()
        val challenges = this.items.filterIsInstance<ChallengeV2>()
        items.addAll(challenges)

        val groups = this.items.filterIsInstance<ChallengeGroup>()
        groups.forEach {
            val groupChildren = it.allChallenges()
            items.addAll(groupChildren)
        }
        return items
    }

    private fun asChallenges(): List<ChallengeV2> {
        return items.map { it as ChallengeV2 }
    }

    private fun containsOnlyChallenges(): Boolean {
        return items.all { it is ChallengeV2 }
    }

    private fun containsOnlyGroups(): Boolean {
        return items.all { it is ChallengeGroup }
    }

    private fun asGroups(): List<ChallengeGroup> {
        return items.map { it as ChallengeGroup }
    }

    @Serializable(with = ChallengeGroupSerializer::class)
    enum class ChallengeGrouping {
        MULTI_VISIT,
        ROUTE,
        MIXED
    }

    @Serializable
    sealed class ContentsType {
        object EmptyContents : ContentsType()
        data class CHALLENGES(val challenges: List<ChallengeV2>, val grouping: ChallengeGrouping): ContentsType()
        data class GROUPS(val groups: List<ChallengeGroup>): ContentsType()
    }

    fun getContents(): ContentsType {
        // An empty items list passes this check, since all is true on an empty list, and yields
        // CHALLENGES with an empty list and MULTI_VISIT grouping.
        if (containsOnlyChallenges()) {
            val items = asChallenges()
            val anyItemHasRoute = items.any { it.hasRoute() }
            val isMultiVisit = items.all { it.isSingleVisitTask }
            // A route on any one challenge wins over the visit flags; otherwise MULTI_VISIT needs
            // every challenge to report isSingleVisitTask, and anything else is MIXED.
            val grouping = if (anyItemHasRoute) ChallengeGrouping.ROUTE
                else if (isMultiVisit) ChallengeGrouping.MULTI_VISIT
                else ChallengeGrouping.MIXED
            return ContentsType.CHALLENGES(items, grouping)
        } else if (containsOnlyGroups()) {
            val items = asGroups()
            return ContentsType.GROUPS(items)
        }

        // Reached when the direct items mix challenges with groups, or hold an item of some other
        // kind.
        return ContentsType.EmptyContents
    }
}
