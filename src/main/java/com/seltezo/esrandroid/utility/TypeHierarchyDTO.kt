/*
 * Supplies the shape, type at index 0 and data at index 1, for the type-hierarchy codec.
 */
package com.seltezo.esrandroid.utility

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("type_hierarchy")
internal data class TypeHierarchyDTO(
    val type: String,
    @Contextual
    val data: Any?,
)
