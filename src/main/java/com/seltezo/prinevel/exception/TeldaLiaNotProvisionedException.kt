/*
 * A bare Exception subclass with no fields; only its class tells callers which failure occurred.
 */
package com.seltezo.prinevel.exception

class TeldaLiaNotProvisionedException : Exception()
