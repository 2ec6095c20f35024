/*
 * Width and height of an embedded quick image, 0 when absent.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class QuickImageOembedData(
    @SerializedName("width")
    private val width: Int = 0,
    @SerializedName("height")
    private val height: Int = 0
) : OembedDto2()
