/*
 * Declares a plain exception with no message or extra state.
 */
package com.seltezo.esrandroid.data

class NetworkingException: Exception()
