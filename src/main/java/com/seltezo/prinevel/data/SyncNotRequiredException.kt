/*
 * Exception with no fields, so only its type tells handlers what happened.
 */
package com.seltezo.prinevel.data

class SyncNotRequiredException : Exception()
