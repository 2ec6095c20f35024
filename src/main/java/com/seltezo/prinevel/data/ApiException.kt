/*
 * An Exception subclass with no fields, whose stack trace is its only detail.
 */
package com.seltezo.prinevel.data

class ApiException : Exception()
