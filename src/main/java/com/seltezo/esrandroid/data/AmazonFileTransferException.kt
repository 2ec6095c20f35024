/*
 * Declares an exception whose message is passed straight to Exception.
 */
package com.seltezo.esrandroid.data

class AmazonFileTransferException(message: String): Exception(message)
