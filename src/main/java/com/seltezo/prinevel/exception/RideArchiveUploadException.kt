/*
 * An argument-free Exception subclass whose getMessage() and getCause() both return null.
 */
package com.seltezo.prinevel.exception

class RideArchiveUploadException : Exception()
