package model

/**
 * Something a picker can list: a stable id and the text shown for it.
 */
interface DisplayItem {
    val id: String
    val displayName: String
}
