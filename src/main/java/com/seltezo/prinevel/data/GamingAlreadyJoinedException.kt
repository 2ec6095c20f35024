/*
 * Carries no details, so handlers can tell it apart from other exceptions only by its class.
 */
package com.seltezo.prinevel.data

class GamingAlreadyJoinedException : Exception()
