/*
 * Holds no cause or message; the failing connection details are not kept inside it.
 */
package com.seltezo.prinevel.data

class SocialApiConnectionException : Exception()
