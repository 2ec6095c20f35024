package com.seltezo.esrandroid.bookmarks

import android.content.Context
import app.auth2.UserSession
import app.context.AppRegistry
import app.dto.GaragePostBody
import app.dto.toViewModel
import app.future.ObserverList
import app.storage.FileStorage
import app.api.ApiClient
import com.seltezo.esrandroid.content.api.ContentApi
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.data.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import api.response2.ServerlessResponse
import kotlinx.serialization.builtins.ListSerializer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The signed-in user's bookmarks: the stories of their "mygarage" feed. A copy is kept on disk so
 * the maps can draw the bookmarks before the first sync, and a preference says whether they are
 * drawn at all.
 */
class BookmarkManager(private val storage: FileStorage) {

    interface BookmarkListener {
        fun onCountChanged(count: Int)
        fun onVisibilityChanged(visible: Boolean)
        fun onItemRemoved(removed: FeedItemViewModel)
        fun onItemAdded(model: FeedItemViewModel)
    }

    private val fileName = "bookmarks"
    private val directory = FileStorage.StorageDirectory.Documents
    private val serializer = ListSerializer(FeedItemViewModel.serializer())
    private val preferences = AppRegistry.getPreferences("bookmark_preferences", Context.MODE_PRIVATE)
    private val visibleKey = "bookmarks_visible"
    private val listeners = ObserverList<BookmarkListener>("bookmarks")

    /**
     * Keyed by story id, in the order the feed or the user added them.
     */
    private val bookmarks = LinkedHashMap<Int, FeedItemViewModel>()

    init {
        // Nothing stored yet, or a copy that no longer decodes, starts empty.
        try {
            storage.readObject(fileName, directory, serializer).forEach { bookmarks[it.id] = it }
        } catch (e: Exception) {
        }
    }

    /**
     * The map-marker switch shows this; it is the same flag as isVisible.
     */
    val isSignedIn: Boolean
        get() = isVisible()

    fun isVisible(): Boolean = preferences.getBoolean(visibleKey, true)

    fun setVisible(visible: Boolean) {
        preferences.edit().putBoolean(visibleKey, visible).apply()
        listeners.notifyObservers({ it.onVisibilityChanged(visible) }, "bookmarks_visibility_changed")
    }

    fun size(): Int = bookmarks.size

    fun contains(id: Int): Boolean = bookmarks.containsKey(id)

    fun getBookmarkedStories(): List<FeedItemViewModel> = bookmarks.values.toList()

    fun addListener(listener: BookmarkListener) {
        listeners.addObserver(listener)
    }

    fun removeListener(listener: BookmarkListener) {
        listeners.removeObserver(listener)
    }

    /**
     * The story is kept only once the server has stored it; the task then resolves true.
     */
    fun addBookmark(context: Context, feedItem: FeedItemViewModel): Task<Boolean> {
        val request = ApiClient.legacy.postGarage(GaragePostBody(UserSession.uid, feedItem.id))
        return send(request).onSuccessTask {
            if (it == true) {
                bookmarks[feedItem.id] = feedItem
                save()
                listeners.notifyObservers({ listener -> listener.onItemAdded(feedItem) }, "bookmark_added")
                listeners.notifyObservers({ listener -> listener.onCountChanged(bookmarks.size) }, "bookmark_count_changed")
            }
            Tasks.forResult(it)
        }
    }

    fun removeBookmark(context: Context, feedItem: FeedItemViewModel): Task<Boolean> {
        val request = ApiClient.legacy.deleteGarageItem(UserSession.uid, feedItem.id)
        return send(request).onSuccessTask {
            if (it == true) {
                val removed = bookmarks.remove(feedItem.id) ?: feedItem
                save()
                listeners.notifyObservers({ listener -> listener.onItemRemoved(removed) }, "bookmark_removed")
                listeners.notifyObservers({ listener -> listener.onCountChanged(bookmarks.size) }, "bookmark_count_changed")
            }
            Tasks.forResult(it)
        }
    }

    /**
     * Replaces the held bookmarks with the first page of the user's garage feed. A failed request
     * keeps the ones held.
     */
    fun syncBookmarks() {
        ContentApi().getUserFeed("mygarage", UserSession.uid, emptyList(), 1, syncPageSize)
            .addOnSuccessListener { payload ->
                bookmarks.clear()
                payload.items.map { it.toViewModel() }.forEach { bookmarks[it.id] = it }
                save()
                listeners.notifyObservers({ it.onCountChanged(bookmarks.size) }, "bookmarks_synced")
            }
    }

    /**
     * Forgets every bookmark on this device (sign-out); the server keeps them.
     */
    fun clearAll() {
        bookmarks.clear()
        try {
            storage.deleteFile(fileName, directory)
        } catch (e: Exception) {
        }
        listeners.notifyObservers({ it.onCountChanged(0) }, "bookmarks_cleared")
    }

    private fun save() {
        storage.writeObject(bookmarks.values.toList(), fileName, directory, serializer)
    }

    /**
     * Resolves with whether the server accepted the change; only a transport failure fails.
     */
    private fun send(request: Call<ServerlessResponse>): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        request.enqueue(object : Callback<ServerlessResponse> {
            override fun onResponse(call: Call<ServerlessResponse>, response: Response<ServerlessResponse>) {
                source.setResult(response.isSuccessful)
            }

            override fun onFailure(call: Call<ServerlessResponse>, t: Throwable) {
                source.setException(ApiException())
            }
        })
        return source.task
    }

    private companion object {
        const val syncPageSize = 100
    }
}
