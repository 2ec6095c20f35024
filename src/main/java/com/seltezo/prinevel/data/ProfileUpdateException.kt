/*
 * Carries no data about the profile, only its type and stack trace.
 */
package com.seltezo.prinevel.data

class ProfileUpdateException : Exception()
