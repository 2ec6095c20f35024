/*
 * Orders challenges by the distance of their single task, shortest first; each challenge compared
 * must hold a DistanceTask or the cast throws.
 */
package com.seltezo.esrandroid.managers.managers

import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.DistanceTask
import kotlin.comparisons.compareValues

class DistanceComparator: Comparator<ChallengeV2> {
    override fun compare(
        o1: ChallengeV2,
        o2: ChallengeV2
    ): Int {
        return compareValues(
            (o1.singleTask as DistanceTask).distance,
            (o2.singleTask as DistanceTask).distance
        )
    }
}
