package actions

/**
 * Marks an action a feed item carries (attend, bookmark, comment, like, share).
 */
interface ActionItem
