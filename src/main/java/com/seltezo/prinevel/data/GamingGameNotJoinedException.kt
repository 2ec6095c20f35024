/*
 * Built with no arguments, so getMessage returns null wherever it is caught.
 */
package com.seltezo.prinevel.data

class GamingGameNotJoinedException : Exception()
