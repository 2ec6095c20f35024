/*
 * Created with no arguments, so getMessage returns null and getCause returns null.
 */
package com.seltezo.prinevel.data

class ApiValidationFailedException : Exception()
