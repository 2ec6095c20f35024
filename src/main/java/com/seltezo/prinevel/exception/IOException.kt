/*
 * Exception with no message or cause, distinct from the platform's java.io.IOException.
 */
package com.seltezo.prinevel.exception

class IOException: Exception()
