/*
 * Holds no underlying cause, so the original networking error is not kept inside it.
 */
package com.seltezo.prinevel.data

class NetworkingException : Exception()
