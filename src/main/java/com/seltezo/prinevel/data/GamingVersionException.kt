/*
 * Holds no version values, so callers can only react to the type itself.
 */
package com.seltezo.prinevel.data

class GamingVersionException : Exception()
