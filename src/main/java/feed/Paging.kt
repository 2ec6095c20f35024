package feed

/**
 * Configuration for feed pagination behavior.
 * Controls how many items are loaded and displayed.
 */
sealed class Paging {
    /**
     * Fixed number of items - finite feed behavior.
     */
    data class Fixed(val items: Int) : Paging()

    /**
     * Endless pagination - scrollable infinite feed.
     */
    data class Endless(val pageSize: Int) : Paging()
}
