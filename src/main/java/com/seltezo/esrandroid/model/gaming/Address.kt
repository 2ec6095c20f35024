/*
 * A serializable holder for an optional summary text, which is also its string form and the only
 * input to equality and hashing.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.Serializable

@Serializable
class Address(
    val summary: String? = null
) {
    override fun toString(): String {
        // A null summary prints as an empty string.
        return summary ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Address) {
            return false
        }

        if (summary != other.summary) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // A null summary hashes to 0, which agrees with equals treating two null summaries as
        // equal.
        return summary?.hashCode() ?: 0
    }
}
