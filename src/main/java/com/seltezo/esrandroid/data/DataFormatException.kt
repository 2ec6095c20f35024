/*
 * Declares an exception that forwards its required message to Exception.
 */
package com.seltezo.esrandroid.data

class DataFormatException(message: String): Exception(message)
