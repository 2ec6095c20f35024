/*
 * Pairs a travel mode with its confidence, as produced by ModeTally.
 */
package app.galdelia

data class GaldeLia(val modeName: GaldeLiaType, val confidence: Long)
