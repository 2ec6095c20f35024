/*
 * Declares an exception whose message is always the fixed text shown.
 */
package com.seltezo.esrandroid.data.data

class InvalidStorageTypeException: Exception("invalid type for storage")
