/*
 * Exception type signalling that an action has already been completed.
 */
package com.seltezo.esrandroid.content

class ActionAlreadyCompletedException : Exception()
