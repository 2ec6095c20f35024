/*
 * Exception whose only payload is the message passed to its constructor.
 */
package com.seltezo.prinevel.exception

class ForbiddenException(message: String): Exception(message)
