/*
 * Holds paging counters read by Gson: current page, total items and total pages. Each counter is 0
 * when its key is absent.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class PaginationDto {

    @SerializedName("page")
    var page: Int = 0

    @SerializedName("total_items")
    var totalItems: Int = 0

    @SerializedName("total_pages")
    var totalPages: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaginationDto) return false

        if (page != other.page) return false
        if (totalItems != other.totalItems) return false
        if (totalPages != other.totalPages) return false

        return true
    }

    /**
     * Example: page 2, 45 items and 3 pages give 2, then 31*2+45 = 107, then 31*107+3 = 3320.
     */
    override fun hashCode(): Int {
        var result = page
        result = 31 * result + totalItems
        result = 31 * result + totalPages
        return result
    }

    override fun toString(): String {
        return "V4PaginationDto(page=$page, totalItems=$totalItems, totalPages=$totalPages)"
    }
}
