/*
 * Holds no URL or status, so catching code has only its type to go on.
 */
package com.seltezo.prinevel.data

class HttpMissingException : Exception()
