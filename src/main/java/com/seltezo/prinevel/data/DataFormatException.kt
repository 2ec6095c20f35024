/*
 * Extends Exception directly, so only a catch on this type or a supertype handles it.
 */
package com.seltezo.prinevel.data

class DataFormatException : Exception()
