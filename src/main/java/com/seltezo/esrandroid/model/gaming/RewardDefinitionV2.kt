/*
 * Describes a reward definition as a criteria rule paired with a reward spec, both encoded through
 * custom serializers named on the properties and on the sealed types. Criteria has two fixed cases
 * and one carrying an amount, and the spec holds a point amount with an optional skew.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("reward_definition")
class RewardDefinitionV2(
    @Serializable(with = CriteriaSerializer::class)
    val criteria: Criteria,
    @Serializable(with = RewardSpecSerializer::class)
    val reward: RewardSpec
) {

    @Serializable(with = CriteriaSerializer::class)
    sealed class Criteria {
        @Serializable
        object WHEN_ALL : Criteria()
        @Serializable
        object WHEN_ANY : Criteria()
        @Serializable
        data class WHEN_MIN(val amount: Int) : Criteria()
    }

    @Serializable(with = RewardSerializer::class)
    sealed class Reward2 {
        @Serializable
        object NONE : Reward2()
        @Serializable
        data class POINTS(val amount: Int) : Reward2()
    }

    @Serializable(with = RewardSpecSerializer::class)
    sealed class RewardSpec {
        @Serializable
        @SerialName("points")
        data class Points(val amount: Int, val skew: Skew? = null) : RewardSpec()

        /**
         * The when needs no else branch because Points is the only RewardSpec subclass, so adding
         * another subclass stops this from compiling until it gets its own branch.
         */
        val amountText: String
            get() = when (this) {
                is Points -> amount.toString()
            }
    }

    @Serializable
    data class Skew(val slope: Int, val maxSkew: Int)
}
