/*
 * Holds one bike record read by Gson. id is a required lateinit field, while year, marque, model,
 * color and owned stay null when their keys are absent. equals and hashCode cover all six fields,
 * with id first.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class BikeDataDto {

    @SerializedName("id")
    lateinit var id: String

    @SerializedName("year")
    var year: Int? = null

    @SerializedName("marque")
    var marque: String? = null

    @SerializedName("model")
    var model: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("owned")
    var owned: Boolean? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BikeDataDto) return false

        if (id != other.id) return false
        if (year != other.year) return false
        if (marque != other.marque) return false
        if (model != other.model) return false
        if (color != other.color) return false
        if (owned != other.owned) return false

        return true
    }

    /**
     * The nullable fields go through Kotlin's nullable hashCode extension, which yields 0 for
     * null. A record with only id set therefore hashes as id.hashCode() times 31 to the fifth
     * power, wrapping on overflow.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + year.hashCode()
        result = 31 * result + marque.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + owned.hashCode()
        return result
    }

    override fun toString(): String {
        return "BikeDataDto(id=$id, year=$year, marque=$marque, model=$model, color=$color, owned=$owned)"
    }
}
