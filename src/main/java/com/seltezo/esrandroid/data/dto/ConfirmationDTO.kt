/*
 * Serializable wrapper for a single updated flag, with value-based equality, hash and text form
 * over that flag.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

@Serializable
class ConfirmationDTO(
    val updated: Boolean
) {
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ConfirmationDTO) return false

                if (updated != other.updated) return false

                return true
        }

        /**
         * Uses the Boolean's own hash, which matches equals comparing only updated.
         */
        override fun hashCode(): Int = updated.hashCode()

        override fun toString(): String = "ConfirmationDTO(updated=$updated)"
}
