/*
 * Exception with no message or cause, distinct from the platform's java.io.FileNotFoundException.
 */
package com.seltezo.prinevel.exception

class FileNotFoundException: Exception()
