/*
 * Carries no path or message, so any detail must come from where it is caught.
 */
package com.seltezo.prinevel.data

class DirectoryNotFoundException : Exception()
