/*
 * Declares a package-local exception with no message, separate from java.io's.
 */
package com.seltezo.esrandroid.data

class FileNotFoundException: Exception()
