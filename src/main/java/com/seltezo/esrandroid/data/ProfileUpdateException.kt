/*
 * Declares an exception that forwards its required message to Exception.
 */
package com.seltezo.esrandroid.data

class ProfileUpdateException(message: String): Exception(message)
