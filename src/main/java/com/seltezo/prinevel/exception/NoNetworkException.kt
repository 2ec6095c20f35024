/*
 * A marker exception with no fields, message or cause; the class alone identifies the condition.
 */
package com.seltezo.prinevel.exception

class NoNetworkException : Exception()
