/*
 * Exception with no constructor arguments, so it holds no detail about the failure.
 */
package com.seltezo.prinevel.data

class FileCorruptException : Exception()
