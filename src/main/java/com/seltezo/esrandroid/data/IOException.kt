/*
 * Declares a package-local exception with a message, separate from java.io's.
 */
package com.seltezo.esrandroid.data

class IOException(message: String): Exception(message)
