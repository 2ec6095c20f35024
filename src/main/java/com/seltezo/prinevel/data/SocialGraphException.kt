/*
 * Extends Exception with no constructor arguments, so its message and cause are null.
 */
package com.seltezo.prinevel.data

class SocialGraphException : Exception()
