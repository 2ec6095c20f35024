package app.dto

/**
 * A [StoryDto] with no fields of its own.
 */
open class PlainFeedItem : StoryDto()
