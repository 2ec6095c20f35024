/*
 * Combines the ride stores into one query and delete surface. The store list holds only
 * TripRealmStore. Each operation loops over the stores, so adding a store to the list extends
 * every method without other changes. Summary lists from all stores are merged and then re-sorted
 * newest first.
 */
package com.seltezo.prinevel.dataprovider

import app.contact.RideData
import app.contact.RideDataSummary
import app.contact.PrineVelManager
import app.contact.StorageApiVersion
import app.elnovia.RideTracker
import javax.inject.Inject

class RideRepository @Inject constructor(
    private val storage: RealmStorage,
    private val logger: RideTracker
) {

    private val rideStores = listOf(
        TripRealmStore(storage),
    )

    init {
        // Requires PrineVelManager.component to exist when a repository is constructed.
        PrineVelManager.component.injectRideDetailProvider(this)
    }

    fun deleteRide(guid: String) {

        // The delete is logged for the guid even when no store holds that ride.
        logger.trackDeleteSavedRide(guid)

        // Every store that reports the ride deletes its own copy, so a guid present in several
        // stores is removed from all of them.
        rideStores.forEach { store ->
            if (store.hasRide(guid)) {
                store.deleteRide(guid)
            }
        }
    }

    fun getActiveRides(): List<RideDataSummary> {
        val allSummaries = mutableListOf<RideDataSummary>()
        for (store in rideStores) {
            // A count of -1 is not positive, so getSummaries applies no limit and returns every
            // matching ride.
            allSummaries.addAll(store.getActiveRides(-1L))
        }
        // Each store sorts its own results, but the merged list needs a sort across stores.
        return allSummaries.sortedWith(ActiveRideComparator())
    }

    fun getSyncedRides(): List<RideDataSummary> {
        val allSummaries = mutableListOf<RideDataSummary>()
        for (store in rideStores) {
            allSummaries.addAll(store.getSyncedRides(-1L))
        }
        return allSummaries.sortedWith(SyncedRideComparator())
    }

    fun findRideViewModel(rideGuid: String): RideData? {
        // mapNotNull queries every store, even after one has matched, and the first non-null view
        // model in list order wins.
        return rideStores
            .mapNotNull { it.getRideViewModel(rideGuid) }
            .firstOrNull()
    }

    /**
     * Returns the storage version of the first store whose hasRide is true, or null when no store
     * has the ride.
     */
    fun findRideStorage(rideId: String): StorageApiVersion? {
        for (store in rideStores) {
            if (store.hasRide(rideId)) {
                return store.getStorageType()
            }
        }
        return null
    }


    // Newest ride first
    internal class SyncedRideComparator : Comparator<RideDataSummary> {
        override fun compare(o1: RideDataSummary, o2: RideDataSummary): Int {
            return compareValues(o2.startTime, o1.startTime)
        }
    }

    // Newest ride first
    internal class ActiveRideComparator : Comparator<RideDataSummary> {
        override fun compare(o1: RideDataSummary, o2: RideDataSummary): Int {
            return compareValues(o2.startTime, o1.startTime)
        }
    }

}
