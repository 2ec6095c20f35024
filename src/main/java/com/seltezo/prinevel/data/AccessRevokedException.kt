package com.seltezo.prinevel.data

/**
 * Thrown when the user tries to access a resource which
 * they have since lost access to.
 */
class AccessRevokedException : Exception()
