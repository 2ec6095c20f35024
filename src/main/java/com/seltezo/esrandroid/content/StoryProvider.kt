/*
 * Fetches one story through ContentApi and turns the response into a FeedItemAdapter Task.
 * Story-deleted and not-for-user errors pass through unchanged, so callers can tell them apart;
 * any other failure becomes StoryViewModelException.
 */
package com.seltezo.esrandroid.content

import app.feed.FeedItemAdapter
import com.seltezo.esrandroid.content.api.ContentApi
import app.dto.toViewModel
import app.dto.StoryDto
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class StoryProvider {
    private val contentApi: ContentApi = ContentApi()
    private var lastRequestedId: Int = 0

    class StoryViewModelException : Exception()

    private fun mapStoryResult(task: Task<StoryDto>): Task<FeedItemAdapter> {
        task.exception?.let {
            return when (it) {
                is ContentApi.StoryDeletedException -> {
                    Tasks.forException(it)
                }
                is ContentApi.MessageNotForUser -> {
                    Tasks.forException(it)
                }
                else -> {
                    Tasks.forException(StoryViewModelException())
                }
            }
        }

        val dto: StoryDto = task.result
        val mapped = dto.toViewModel()
        return Tasks.forResult(mapped)
    }

    fun loadStory(id: Int): Task<FeedItemAdapter> {
        lastRequestedId = 0
        // continueWithTask flattens the Task returned by mapStoryResult, so callers see its result
        // or exception directly.
        return contentApi.getStory(id).continueWithTask { mapStoryResult(it) }
    }

}
