/*
 * A bare Exception subclass: it has no message or cause, so handlers branch only on its class.
 */
package com.seltezo.prinevel.exception

class NoTripMetaImportRequired : Exception()
