/*
 * Holds no copy of any payload, so handlers see only the type and stack trace.
 */
package com.seltezo.prinevel.data

class GamingFulfillmentPayloadInvalid : Exception()
