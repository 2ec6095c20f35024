/*
 * Extends Exception, not any HTTP client error type, so handlers must catch this class by name.
 */
package com.seltezo.prinevel.data

class HttpBadRequest : Exception()
