/*
 * No fields or message; anything about the response must come from where it was thrown.
 */
package com.seltezo.prinevel.data

class HttpServerException : Exception()
