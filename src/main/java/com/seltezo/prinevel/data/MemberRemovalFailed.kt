/*
 * Carries no member data; handlers see only the type and stack trace.
 */
package com.seltezo.prinevel.data

class MemberRemovalFailed : Exception()
