/*
 * A bare Exception subclass built through Exception(), which leaves its message and cause null.
 */
package com.seltezo.prinevel.exception

class GetRideDataExcxeption : Exception()
