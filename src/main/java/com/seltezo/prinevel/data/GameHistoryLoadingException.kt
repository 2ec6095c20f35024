/*
 * Has no message or cause, so logs show only its class name and stack trace.
 */
package com.seltezo.prinevel.data

class GameHistoryLoadingException : Exception()
