package com.seltezo.esrandroid.content

import app.feed.FeedItemAdapter
import com.seltezo.esrandroid.content.api.ContentApi
import app.dto.FeedItemDtoConverters
import app.dto.StoryDto
import o4.j_2
import o4.m_2

class StoryProvider {
    private val contentApi: ContentApi = ContentApi()
    private var lastRequestedId: Int = 0

    class StoryViewModelException : Exception()

    /**
     * Deleted-story and not-for-user errors pass through unchanged so callers can tell them apart;
     * any other error becomes StoryViewModelException.
     */
    private fun mapStoryResult(task: j_2<StoryDto>): j_2<FeedItemAdapter> {
        task.o()?.let {
            return when (it) {
                is ContentApi.StoryDeletedException -> {
                    m_2.e(it)
                }
                is ContentApi.MessageNotForUser -> {
                    m_2.e(it)
                }
                else -> {
                    m_2.e(StoryViewModelException())
                }
            }
        }

        val dto: StoryDto = task.p()
        val mapped = FeedItemDtoConverters.toViewModel(dto)
        return m_2.f(mapped)
    }

    fun loadStory(id: Int): j_2<FeedItemAdapter> {
        lastRequestedId = 0
        return contentApi.getStory(id).n { mapStoryResult(it) }
    }

}
