package com.seltezo.esrandroid.listeners

/** Hears the avatar source the user picks in [com.seltezo.esrandroid.ui.ImageChooser]'s dialog. */
interface AvatarSourceListener {
    /** The user chose the default avatar instead of a picture of their own. */
    fun setDefaultOption()
}
