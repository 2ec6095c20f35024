/*
 * A plain Exception subclass that holds no status code, body or message.
 */
package com.seltezo.prinevel.data

class HttpForbiddenException : Exception()
