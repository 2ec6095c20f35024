/*
 * Exception with no message or cause, told apart from others by type alone.
 */
package com.seltezo.prinevel.exception

class ApiGeneralException: Exception()
