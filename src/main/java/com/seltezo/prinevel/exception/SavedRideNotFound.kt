/*
 * An Exception subclass with no constructor arguments, so no message or cause reaches a handler.
 */
package com.seltezo.prinevel.exception

class SavedRideNotFound : Exception()
