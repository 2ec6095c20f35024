/*
 * Serializable value naming an editable resource by its id and content type. Equality, hashing and
 * the string form all use both fields.
 */
package com.seltezo.esrandroid.content.actions

import com.seltezo.esrandroid.content.enumerations.ContentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Editable(
  @SerialName("id") val resourceId: Int,
  private val contentType: ContentType
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Editable) return false

    if (resourceId != other.resourceId) return false
    return contentType == other.contentType
  }

  override fun hashCode(): Int {
    var result = resourceId
    // Uses the usual 31-multiplier combine: for example, id 5 hashes as 31*5 plus
    // contentType.hashCode().
    result = 31 * result + contentType.hashCode()
    return result
  }

  override fun toString(): String {
    return "Editable(id=$resourceId, contentType=$contentType)"
  }


}
