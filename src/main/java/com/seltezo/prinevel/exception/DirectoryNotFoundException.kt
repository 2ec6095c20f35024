/*
 * A bare Exception subclass whose message and cause stay null, so catch blocks can tell it apart
 * only by its type.
 */
package com.seltezo.prinevel.exception

class DirectoryNotFoundException : Exception()
