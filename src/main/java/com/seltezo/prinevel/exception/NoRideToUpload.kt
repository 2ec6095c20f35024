/*
 * An Exception subclass with no arguments, which carries no message or cause to report.
 */
package com.seltezo.prinevel.exception

class NoRideToUpload : Exception()
