/*
 * Avatar image strings read through Gson names. Only list is publicly readable; original and thumb
 * stay private.
 */
package com.seltezo.esrandroid.content.api.dto

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class AvatarDTO(@SerializedName("list") val list: String,
                     @SerializedName("original") private val original: String,
                     @SerializedName("thumb") private val thumb: String)
