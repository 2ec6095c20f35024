/*
 * Serializable base for content items, holding shared display fields, an optional author and one
 * nullable action object per kind of interaction. The content type is kept as the raw string ctype
 * and turned into a ContentType on demand through contentType.
 */
package com.seltezo.esrandroid.content.viewmodel

import com.seltezo.esrandroid.content.actions.Attendable
import com.seltezo.esrandroid.content.actions.Bookmarkable
import com.seltezo.esrandroid.content.actions.Commentable
import com.seltezo.esrandroid.content.actions.Deletable
import com.seltezo.esrandroid.content.actions.Editable
import com.seltezo.esrandroid.content.actions.Followable
import com.seltezo.esrandroid.content.actions.Likeable
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.Messageable
import com.seltezo.esrandroid.content.actions.Replyable
import com.seltezo.esrandroid.content.actions.Rideable
import com.seltezo.esrandroid.content.actions.Sharable
import com.seltezo.esrandroid.content.actions.Viewable
import com.seltezo.esrandroid.content.enumerations.ContentType
import kotlinx.serialization.Serializable

/**
 * Abstract, so only subclasses are instantiated; every action field may be null, so callers must
 * check each before use, and unread is the only mutable property.
 */
@Serializable
abstract class ContentViewModel(
    val id: Int,
    protected val ctype: String, // use contentType
    val title: String,
    val subtitle: String?,
    val created: Long,
    val modified: Long,
    val image: String?,
    val author: AuthorViewModel?,
    val postSource: String?,
    val postLocation: String?,
    val views: Int,
    var unread: Boolean?,
    val attendable: Attendable?,
    val bookmarkable: Bookmarkable?,
    val commentable: Commentable?,
    val deletable: Deletable?,
    val editable: Editable?,
    val followable: Followable?,
    val likeable: Likeable?,
    val mappable: Mappable?,
    val messageable: Messageable?,
    val rideable: Rideable?,
    val replyable: Replyable?,
    val shareable: Sharable?,
    val viewable: Viewable?
) {
    /**
     * Has no backing field: each read calls ContentType.fromApiNameIncludingUser on ctype again,
     * so the result is not cached.
     */
    val contentType: ContentType
        get() = ContentType.fromApiNameIncludingUser(ctype)
}
