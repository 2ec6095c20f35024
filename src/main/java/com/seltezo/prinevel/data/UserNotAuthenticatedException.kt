/*
 * Plain Exception subclass with no message, cause or fields of its own.
 */
package com.seltezo.prinevel.data

class UserNotAuthenticatedException : Exception()
