/*
 * Exception with no message or cause, so its type carries all its meaning.
 */
package com.seltezo.prinevel.data

class GamingGameNotActiveException : Exception()
