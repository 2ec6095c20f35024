package com.seltezo.esrandroid.api

/**
 * Hears how a password change ended (dialogs/ChangePassword.java): changed, refused (wrong current
 * password), or not sent for want of a connection.
 */
interface PasswordChangeCallback {
    fun onNoInternetConnection()

    fun onPasswordChanged(success: Boolean)
}
