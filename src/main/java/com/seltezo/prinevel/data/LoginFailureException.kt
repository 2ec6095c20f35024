/*
 * Holds no credentials or reason, and is told apart only by its class.
 */
package com.seltezo.prinevel.data

class LoginFailureException : Exception()
