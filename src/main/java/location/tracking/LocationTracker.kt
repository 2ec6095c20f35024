/*
 * Contract for a location source with start, stop and adjustable accuracy.
 */
package location.tracking

interface LocationTracker {
	fun getAccuracy(): LocationAccuracy

	fun boostAccuracy()

	fun setAccuracy(accuracy: LocationAccuracy)

	fun start()

	fun stop()
}
