package com.seltezo.esrandroid.content

import app.feed.FeedItemAdapter
import com.seltezo.esrandroid.content.api.ContentApi
import app.dto.toViewModel
import app.dto.StoryDto
import com.google.android.gms.tasks.Task as j_2
import com.google.android.gms.tasks.Tasks as m_2

class StoryProvider {
    private val contentApi: ContentApi = ContentApi()
    private var lastRequestedId: Int = 0

    class StoryViewModelException : Exception()

    /**
     * Deleted-story and not-for-user errors pass through unchanged so callers can tell them apart;
     * any other error becomes StoryViewModelException.
     */
    private fun mapStoryResult(task: j_2<StoryDto>): j_2<FeedItemAdapter> {
        task.exception?.let {
            return when (it) {
                is ContentApi.StoryDeletedException -> {
                    m_2.forException(it)
                }
                is ContentApi.MessageNotForUser -> {
                    m_2.forException(it)
                }
                else -> {
                    m_2.forException(StoryViewModelException())
                }
            }
        }

        val dto: StoryDto = task.result
        val mapped = dto.toViewModel()
        return m_2.forResult(mapped)
    }

    fun loadStory(id: Int): j_2<FeedItemAdapter> {
        lastRequestedId = 0
        return contentApi.getStory(id).continueWithTask { mapStoryResult(it) }
    }

}
