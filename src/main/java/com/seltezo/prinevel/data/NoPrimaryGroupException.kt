/*
 * A no-argument Exception subclass, so getMessage returns null wherever it is caught.
 */
package com.seltezo.prinevel.data

class NoPrimaryGroupException : Exception()
