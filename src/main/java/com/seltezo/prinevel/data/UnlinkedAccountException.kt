/*
 * Holds no account data, only the type, so handlers must catch this class by name.
 */
package com.seltezo.prinevel.data

class UnlinkedAccountException : Exception()
