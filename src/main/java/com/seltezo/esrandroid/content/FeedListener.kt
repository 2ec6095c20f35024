package com.seltezo.esrandroid.content

/** The older screens' name for a feed provider's observer. */
typealias FeedListener = FeedObserver
