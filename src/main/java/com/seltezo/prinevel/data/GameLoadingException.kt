/*
 * Holds no fields; handlers have only its type to tell it from other failures.
 */
package com.seltezo.prinevel.data

class GameLoadingException : Exception()
