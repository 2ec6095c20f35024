/*
 * Embedded quick video details, holding only an optional provider string.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class QuickVideoOembedData(
    @SerializedName("provider")
    private val provider: String? = null
) : OembedDto2()
