/*
 * A marker Exception subclass with no state, caught or matched by its type alone.
 */
package com.seltezo.prinevel.exception

class RideInProgressException : Exception()
