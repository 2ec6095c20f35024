/*
 * Exception with no message or cause, so handlers must match on this type.
 */
package com.seltezo.prinevel.data

class MemberAdditionFailed : Exception()
