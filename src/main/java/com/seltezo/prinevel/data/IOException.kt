/*
 * Unlike its siblings, it takes a required message and passes it to Exception; it does not extend
 * java.io.IOException.
 */
package com.seltezo.prinevel.data

class IOException(message: String) : Exception(message)
