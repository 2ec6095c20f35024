/*
 * A no-argument Exception subclass, so it adds nothing beyond its own type.
 */
package com.seltezo.prinevel.data

class GameNotFoundException : Exception()
