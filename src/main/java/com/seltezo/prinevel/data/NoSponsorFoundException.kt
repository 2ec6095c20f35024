/*
 * Holds no fields, so callers must decide what to do from its type alone.
 */
package com.seltezo.prinevel.data

class NoSponsorFoundException : Exception()
