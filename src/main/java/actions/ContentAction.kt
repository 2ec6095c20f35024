package actions

/**
 * Marks an action on a piece of content or its author (delete, follow, view).
 */
interface ContentAction
