/*
 * Serializable titled group of Winner entries, decoded into a mutable ArrayList.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class WinnersList(
    val title: String,
    val users: ArrayList<Winner>
)
