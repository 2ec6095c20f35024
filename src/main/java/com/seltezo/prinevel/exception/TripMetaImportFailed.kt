/*
 * A marker exception built through Exception(), leaving its message and cause null for any catch
 * block.
 */
package com.seltezo.prinevel.exception

class TripMetaImportFailed : Exception()
