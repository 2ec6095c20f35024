package com.seltezo.esrandroid.content.actions

import feed.ContentAction

/**
 * An action that an older content card offers in its options sheet; each stands for the current
 * ContentAction that does its work (Subscribe, Report and Dismiss have none: the sheet always
 * offers the report and closes by itself).
 */
sealed class ContentCardAction {
    data class Save(val onClick: () -> Unit) : ContentCardAction()
    data class Like(val onClick: () -> Unit) : ContentCardAction()
    data class Follow(val onClick: () -> Unit) : ContentCardAction()
    data class Subscribe(val onClick: () -> Unit) : ContentCardAction()
    object Share : ContentCardAction()
    object Report : ContentCardAction()
    object Dismiss : ContentCardAction()

    fun toContentAction(): ContentAction? = when (this) {
        is Save -> ContentAction.Bookmark { onClick() }
        is Like -> ContentAction.Like { onClick() }
        is Follow -> ContentAction.Follow { onClick() }
        Share -> ContentAction.Share
        is Subscribe, Report, Dismiss -> null
    }
}
