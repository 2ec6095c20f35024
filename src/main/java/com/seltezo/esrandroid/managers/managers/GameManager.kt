/*
 * Tracks one game's challenges during rides: each location update from the ride session becomes a
 * RideUpdatePoint applied to every eligible challenge through its per-challenge Owner. A challenge
 * whose tasks are all done leaves the owner map and becomes a pending ChallengeFulfillment, later
 * moved to the synced list and the upload queue. Eligibility is recomputed on each pass from
 * synced and pending fulfillments and repeat lockouts. Listeners hear of progress, eligibility and
 * fulfillment changes, and owners and pending fulfillments are saved per game id when persistence
 * is enabled and loaded once at construction.
 */
package com.seltezo.esrandroid.managers.managers

import android.location.Location
import app.analytics.AnalyticsEventName
import app.analytics.ChallengeEvent
import app.challenge.Challenge
import app.challenge.RideUpdatePoint
import app.challenge.isSingleDistanceTaskProgress
import app.contact.RecordingState
import app.context.AppRegistry
import app.future.DateSerializer
import app.future.ObserverList
import app.future.Subscribable
import app.gaming.RideObserver
import app.listeners.ChallengeListener
import app.storage.FileStorage
import app.util.toLatLng
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.MappableDescriptor
import com.seltezo.esrandroid.data.FileCorruptException
import com.seltezo.esrandroid.data.FileNotFoundException
import com.seltezo.esrandroid.data.IOException
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.seltezo.esrandroid.goride.enumerations.MarkerDescriptor
import com.seltezo.esrandroid.goride.enumerations.MarkerType
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeGroup
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.DistanceTask
import com.seltezo.esrandroid.model.gaming.DistanceTaskProgress
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress
import com.seltezo.esrandroid.model.gaming.isMultiVisit
import com.seltezo.esrandroid.model.gaming.isSingleDistanceTask
import com.seltezo.esrandroid.model.gaming.isSingleVisitTask
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import org.json.JSONObject
import java.util.Date

/**
 * history may hold fulfillments of many games; only those whose gameId matches this game are kept.
 */
class GameManager(
    val game: GameV2,
    private val isPersistenceEnabled: Boolean,
    history: List<ChallengeFulfillment>
) : RideObserver, Subscribable<ChallengeListener> {
    private val session = AppRegistry.getPrineVelService()
    private val storage = AppRegistry.storageManager
    /**
     * Listeners registered through addObserver; each notification is tagged with a short label.
     */
    private val observers = ObserverList<ChallengeListener>("GameManagerDelegate")

    /**
     * Live progress per challenge id, saved to the progress file and loaded from it. A var because
     * loadProgress swaps in the loaded map; an entry is removed once its challenge is fulfilled or
     * pruned.
     */
    private var ownersByChallengeId: MutableMap<String, ChallengeV2Progress.Owner> =
        mutableMapOf()

    /**
     * The last active list from updateEligibleProgresses, kept only to detect changes between
     * passes.
     */
    private var eligibleProgresses: List<ChallengeV2Progress> = emptyList()
    /**
     * Built once from the game's group tree, so challenges added to the game later are not
     * tracked.
     */
    private val challengesById = collectChallenges(game.rootGroup)
        .associateBy { it.challengeId }
    /**
     * Visit tasks near the most recent location, replaced on each location update.
     */
    var fulfillableVisits: List<FulfillableVisitTaskData> = emptyList()
        private set

    /**
     * Fulfillments not yet handed to upload, saved to the unsynced file after each change.
     */
    var pendingFulfillments: MutableList<ChallengeFulfillment> = mutableListOf()
        private set
    /**
     * Synced fulfillments for this game: the filtered history plus those moved out of
     * pendingFulfillments.
     */
    private var gameFulfillments = mutableListOf<ChallengeFulfillment>()


    /**
     * The file names carry the game id, so each game keeps its own files.
     */
    private val progressFileName: String
        get() = "GamingProgress-${game.id}.json"

    private val fulfillmentsFileName: String
        get() = "GamingFulfillments-${game.id}.json"

    private val unsyncedFileName: String
        get() = "GamingUnsyncedFulfillments-${game.id}.json"

    /**
     * Minimum gap between unforced progress saves.
     */
    private val saveIntervalMillis: Long = 10_000

    private var lastSavedAt: Long = 0

    /**
     * Refreshes eligibilities first, so only active single-distance challenges appear, shortest
     * first.
     */
    private fun getChallengesSortedByDistance(): List<ChallengeV2> {
        val list = updateEligibleProgresses()
            .map { it.challenge }
            .filter { it.isSingleDistanceTask }
            .sortedWith(DistanceComparator())
        return list
    }

    /**
     * Checks run in this order: ineligible challenge, completed task, locked-out challenge, else
     * active.
     */
    private fun getMarkerType(taskId: String, challengeId: String): MarkerType {
        val progress = this.getProgress(challengeId)
        val task = progress.findTaskProgress(taskId)
        if (progress.eligibility is ChallengeV2Progress.Eligibility.IneligibleState) {
            // Tasks of an ineligible challenge are shown as completed
            return MarkerType.CompletedTask
        }
        else if (task.isCompleted) {
            return MarkerType.CompletedTask
        }
        else if (progress.isLockedOut) {
            return MarkerType.LockedOutChallenge
        }
        else{
            return MarkerType.ActiveTask
        }
    }

    /**
     * A visit task within reach of the current location, paired with its challenge's progress.
     */
    data class FulfillableVisitTaskData(
        val challengeProgress: ChallengeV2Progress,
        val task: VisitTask
    )

    /**
     * Reuses the stored Owner and refreshes its eligibility, or creates one and stores it, so each
     * challenge id keeps a single Owner and progress object.
     */
    private fun updateOrCreateOwner(challenge: ChallengeV2): ChallengeV2Progress.Owner {
        val existing = ownersByChallengeId[challenge.challengeId]
        if (existing != null) {
            val eligibility = getEligibility(challenge)
            existing.eligibility = eligibility
            return existing
        }

        val eligibility = getEligibility(challenge)
        val owner = ChallengeV2Progress.Owner(challenge, eligibility)
        ownersByChallengeId[challenge.challengeId] = owner
        return owner
    }

    fun getOwners() = ownersByChallengeId
    fun getEligibleProgresses() = updateEligibleProgresses()

    /**
     * Only synced fulfillments; pending ones are counted separately where needed.
     */
    private fun getFulfillmentsForChallenge(challengeID: String): List<ChallengeFulfillment> {
        return gameFulfillments.filter { it.challengeId == challengeID }
    }

    /**
     * Unless forced, saves only when more than 10_000 ms have passed since the last save:
     * lastSavedAt 0 means the first call saves, and a call 4 s after a save is skipped.
     */
    private fun saveProgress(force: Boolean = false) {
        
        val shouldSave = lastSavedAt + saveIntervalMillis < System.currentTimeMillis()
        if (!isPersistenceEnabled) return
        if (!force && !shouldSave) return

        try {
            this.storage.writeObject(
                ownersByChallengeId,
                this.progressFileName,
                FileStorage.StorageDirectory.Games,
                MapSerializer(String.serializer(), ChallengeV2Progress.Owner.serializer())
            )
        }
        catch (e: IOException) {
        }
        catch (e: Exception){
        }
        // The timestamp advances even when the write throws, because both catch blocks swallow the
        // error.
        lastSavedAt = System.currentTimeMillis()
    }

    private fun saveUnsyncedFulfillments() {
        if (!isPersistenceEnabled) return
        try {
            this.storage.writeObject(
                pendingFulfillments,
                this.unsyncedFileName,
                FileStorage.StorageDirectory.Games,
                ListSerializer(ChallengeFulfillment.serializer())
            )
        }
        catch (e: Exception){
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Loads only into an empty map, so owners created before the call are not overwritten. A
     * corrupt file is reported; any other failure is treated as having no saved progress.
     */
    private fun loadProgress() {
        if (!isPersistenceEnabled) return
        if (ownersByChallengeId.isNotEmpty()){
            return
        }
        try {
            val loadedProgress = this.storage.readObject(
                this.progressFileName,
                FileStorage.StorageDirectory.Games,
                MapSerializer(String.serializer(), ChallengeV2Progress.Owner.serializer())
            )
            ownersByChallengeId.clear()
            ownersByChallengeId = loadedProgress.toMutableMap()
        }
        catch (e: FileCorruptException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        catch (e: Exception) {
            // No previous progress to load
        }
    }

    /**
     * Reads the unsynced file only while nothing is pending; a corrupt file is reported and then
     * deleted so later launches start empty.
     */
    private fun loadFulfillments(){
        if (!isPersistenceEnabled) return
        if (pendingFulfillments.isNotEmpty()) return
        try {
            pendingFulfillments = this.storage.readObject(
                this.unsyncedFileName,
                FileStorage.StorageDirectory.Games,
                ListSerializer(ChallengeFulfillment.serializer())
            ).toMutableList()
        }
        catch (e: FileCorruptException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            this.storage.deleteFile(this.unsyncedFileName, FileStorage.StorageDirectory.Games)
        }
        catch (e: Exception) {
            // No saved data or unreadable file
        }
    }

    /**
     * The history is filtered before loading so eligibility checks see this game's fulfillments,
     * and the session observer is added last so ride callbacks arrive only after state is loaded.
     */
    init {
        filterFulfillmentsForGame(history)
        loadProgress()
        this.loadFulfillments()
        this.session.addObserver(this)
    }

    private fun filterFulfillmentsForGame(from: List<ChallengeFulfillment>) {
        gameFulfillments = from.filter { it.gameId == game.id }.toMutableList()
    }

    /**
     * Returns false when no ride is active, the challenge is not active, or the owner ignores the
     * update. A true result may also have fulfilled the challenge and removed its owner.
     */
    private fun applyRideToChallenge(challenge: ChallengeV2, rideUpdate: RideUpdatePoint): Boolean {
        val currentRideId = session.rideId ?: return false

        val eligibility = getEligibility(challenge)
        if (!eligibility.isActive) return false

        val owner = updateOrCreateOwner(challenge)
        val updated = owner.applyRideUpdate(rideUpdate, currentRideId)
        if (!updated) return false

        val progress = owner.challengeProgress
        if (progress.allTasksDone) {
            fulfillChallenge(progress)
        }
        return true
    }

    /**
     * Moves at most the first pending fulfillment per call, and only when the gaming service finds
     * a game for it; otherwise it stays pending for a later call.
     */
    private fun processPendingFulfillment() {
        if (pendingFulfillments.isEmpty()) return
        if (!isPersistenceEnabled) return

        val fulfillment = pendingFulfillments.firstOrNull() ?: return
        val GamingService = AppRegistry.gamingService
        if (GamingService.findGameFor(fulfillment) == null) {
            return
        }
        // Moved to the synced list, persisted and handed to the upload queue before observers are
        // told.
        pendingFulfillments.remove(fulfillment)
        gameFulfillments.add(fulfillment)
        saveUnsyncedFulfillments()
        GamingService.enqueueUpload(fulfillment)
        observers.notifyObservers({
            it.progressesChanged(this, ownersByChallengeId.values.map { owner -> owner.challengeProgress })
        }, "progresses changed")
    }

    /**
     * Checks run in this order: a followed game reports Ended at the visibility end, then a
     * lockout from the latest synced fulfillment, then a lockout from a pending one, then a
     * non-repeatable challenge already fulfilled is ineligible, else eligible.
     */
    private fun getEligibility(challenge: ChallengeV2): ChallengeV2Progress.Eligibility {
        if (game.isFollowing) {
            return ChallengeV2Progress.Eligibility.Ended(Date(game.visibility.getActiveEnd()))
        }

        val fulfillments = getFulfillmentsForChallenge(challenge.challengeId)
        val syncedFulfillments = fulfillments
        val pendingToday = pendingFulfillments
            .filter { it.challengeId == challenge.challengeId }
        val fulfillmentToday = syncedFulfillments.maxByOrNull { it.fulfilledOn }

        if (fulfillmentToday != null && challenge.isRepeatable){

            // The lockout is in seconds: fulfilled at 1_000_000 ms with a 3_600 s lockout gives
            // 4_600_000 ms as the next available time.
            var lockoutMilliSeconds = (challenge.repeatability.lockoutDurationOrZero * 1000).toLong()
            val nextAvailableAt = fulfillmentToday.fulfilledOn.time + lockoutMilliSeconds


            if (Date(nextAvailableAt).after(Date())) {
                return ChallengeV2Progress.Eligibility.LockedOut(Date(nextAvailableAt))
            }
        }

        // A pending fulfillment still inside its lockout locks the challenge. The time is truncated to
        // whole seconds first: 5_500 ms plus a 60 s lockout unlocks at 65_000 ms.
        val pendingLockedOut = pendingToday
            .filter { Date((it.fulfilledOn.time / 1000 + challenge.repeatability.lockoutDurationOrZero.toLong()) * 1000).after(Date()) }
            .maxByOrNull { it.fulfilledOn }
        if (pendingToday.isNotEmpty() && pendingLockedOut != null) {
            val lastUpdate = pendingLockedOut.fulfilledOn.time/1000
            val nextAvailableAt = lastUpdate + challenge.repeatability.lockoutDurationOrZero.toLong()
            val nextUnLockedDate = Date(nextAvailableAt* 1000)
            return ChallengeV2Progress.Eligibility.LockedOut(nextUnLockedDate)
        }

        // Only synced fulfillments make a non-repeatable challenge ineligible here; a pending one
        // can lock it out only through the check above.
        if (!challenge.isRepeatable && fulfillmentToday != null) {
            return ChallengeV2Progress.Eligibility.IneligibleState
        }

        return ChallengeV2Progress.Eligibility.EligibleState
    }

    /**
     * Recomputes the eligibility of every challenge, creating owners where none exist, and returns
     * the active progresses. The list is replaced when its size or members differ, but listeners
     * hear of it only when the previous list was not empty, so the first pass is silent.
     */
    private fun updateEligibleProgresses(): List<ChallengeV2Progress>{
        val eligibilities = challengesById.values.toList()
            .map { challenge ->
                val eligibility = getEligibility(challenge)
                val owner = updateOrCreateOwner(challenge)
                owner.eligibility = eligibility
                owner.challengeProgress
            }

        val newList = eligibilities.filter { it.eligibility.isActive }
        // Example: old members {a, b} and new {b, c} have the difference {a, c}, so the list is
        // replaced.
        if (eligibleProgresses.size != newList.size || symmetricDifference(eligibleProgresses.toSet(), newList.toSet()).isNotEmpty()) {
            val previous = eligibleProgresses.size

            eligibleProgresses = newList
            if (previous > 0) {
                observers.notifyObservers({
                    it.eligibilitiesChanged(this, newList)
                }, "eligibility changed")
            }
        }
        return newList
    }

    /**
     * Synced plus pending fulfillments of one challenge, passed to claimReward.
     */
    private fun countFulfillments(id: String): Int {
        return getFulfillmentsForChallenge(id).size + pendingFulfillments.count { it.challengeId == id }
    }

    /**
     * Keeps only multi-ride challenges that have not expired while the game is not followed; every
     * other owner is dropped. The save is forced and listeners then get all remaining progresses.
     */
    private fun pruneProgresses(){
        // Prune irrelevant progresses
        if (ownersByChallengeId.isEmpty()) return
        // filterNot builds a separate list, so removing from the map inside forEach does not
        // change the collection being looped over.
        ownersByChallengeId.values
            .filterNot { it.challengeProgress.challenge.isMultiRide && !it.challengeProgress.isExpired && !game.isFollowing }
            .forEach { ownersByChallengeId.remove(it.challengeProgress.challengeId) }

        saveProgress(true)
        observers.notifyObservers({
            it.progressesChanged(this, ownersByChallengeId.values.map { owner -> owner.challengeProgress })
        }, "progresses changed")
    }

    /**
     * Does nothing for a followed game or while some task has not ended.
     */
    private fun fulfillChallenge(challengeProgress: ChallengeV2Progress) {
        if (game.isFollowing) return
        if (!challengeProgress.allTasksEnded()) return

        val challengeId = challengeProgress.challengeId
        try {
            // Calculate everything before we remove this challenge
            val fulfillmentCount = countFulfillments(challengeId)
            val progress = ownersByChallengeId[challengeId]!!
            val earned = progress.claimReward(fulfillmentCount)
            val eligibility = getEligibility(challengeProgress.challenge)
            progress.eligibility = eligibility

            // The owner is removed before the fulfillment is queued, so a later pass creates a
            // fresh owner with new eligibility.
            ownersByChallengeId.remove(challengeId)

            val fulfillment = ChallengeFulfillment(
                challengeProgress,
                game,
                earned.reward,
                earned.fulfilledAt
            )
            pendingFulfillments.add(fulfillment)
            ChallengeEvent(challengeId, game.id)
                .track(
                    AnalyticsEventName.CHALLENGE_COMPLETED_LOCALLY,
                    JSONObject().apply {
                        put("fulfilled_at", fulfillment.fulfilledOn)
                    }
                )
            // Order matters: the pending list and progress are saved first, then one pending
            // fulfillment may move to upload, and only then do listeners hear of the fulfillment.
            saveUnsyncedFulfillments()
            saveProgress(true)
            processPendingFulfillment()
            observers.notifyObservers({ it.challengeWasFulfilled(this, fulfillment) }, "challenge fulfilled")
        }
        catch (e: ChallengeV2.ChallengeException) {
            // A challenge that fails with ChallengeException loses its owner and progress, and the
            // removal is saved at once.
            ownersByChallengeId.remove(challengeId)
            saveProgress(true)
        }
    }

    /**
     * Fulfills the single-distance progress with the longest distance. All other single-distance
     * active progresses are then dropped and the change is saved.
     */
    private fun fulfillFarthestChallenge() {
        val progresses = getActiveProgresses().filter { it.challenge.isSingleDistanceTask }
        val lastProgress = progresses.maxByOrNull {
            (it.challenge.singleTask as DistanceTask).distance
        }
        lastProgress?.let {
            fulfillChallenge(it)

            // Prune the remaining progress trackers
            val pruneableProgresses = getActiveProgresses().filter { it.challenge.isSingleDistanceTask }
            pruneableProgresses.forEach { progress ->
                ownersByChallengeId.remove(progress.challengeId)
            }
            saveProgress(true)
        }
    }

    // ----------------------
    // Public Accessors
    // ----------------------
    /**
     * @return list of all ongoing progresses
     */
    fun getActiveProgresses(): List<ChallengeV2Progress> {
        // A followed game reports none; otherwise only progresses where allTasksEnded() is true
        // are returned.
        if (game.isFollowing) return emptyList()
        return ownersByChallengeId.values
            .filter { it.challengeProgress.allTasksEnded() }
            .map { it.challengeProgress }
    }

    /**
     * One entry for each challenge that has at least one visit marker; other challenges are
     * skipped.
     */
    fun getMappables(): List<Mappable> {
        val mappables = mutableListOf<Mappable>()
        challengesById.values.forEach { challenge ->
            getMappable(challenge.challengeId)?.let { mappables.add(it) }
        }
        return mappables
    }

    /**
     * Among the active single-distance progresses, the one with the longest task distance; null if
     * there are none.
     */
    fun getFarthestDistanceProgress(): ChallengeV2Progress? {
        val progresses = getActiveProgresses()
            .filter { it.isSingleDistanceTaskProgress }
        return progresses.maxByOrNull { (it.singleTaskProgress as DistanceTaskProgress).task.distance }
    }

    /**
     * Visit challenges, single or multi, whose progress is marked as rewarded.
     */
    fun getMarkableProgresses(): List<ChallengeV2Progress> {
        return ownersByChallengeId.values.filter {

            (it.challengeProgress.challenge.isSingleVisitTask || it.challengeProgress.challenge.isMultiVisit) &&
                    it.challengeProgress.isRewarded
        }
        .map { it.challengeProgress }
    }

    /**
     * Multi-visit challenges with some but not all progress made.
     */
    fun getVisitProgresses(): List<ChallengeV2Progress> {
        return ownersByChallengeId.values.filter {
            it.challengeProgress.challenge.isMultiVisit && it.challengeProgress.hasPartialProgress()
        }
            .map { it.challengeProgress }
    }

    /**
     * The shortest distance challenge longer than the farthest active one: with farthest 5.0 and
     * sorted distances 3.0, 5.0, 10.0 the result is the 10.0 challenge. With no farthest progress
     * it starts from 0.0.
     */
    val nextChallengeProgress: ChallengeV2Progress?
        get() {
            val lastDistance = getFarthestDistanceProgress()?.singleTaskProgress?.let {
                if (it is DistanceTaskProgress)
                    it.task.distance
                else
                    0.0
            } ?: 0.0

            val nextChallenge = getChallengesSortedByDistance().firstOrNull {
                lastDistance < (it.singleTask as DistanceTask).distance
            }
            return nextChallenge?.let { getProgress(it.challengeId)}
        }

    /**
     * Pending entries come first, then synced ones.
     */
    val allFulfillments: List<ChallengeFulfillment>
        get() = this.pendingFulfillments + this.gameFulfillments

    /**
     * Ends ride callbacks from the session; listeners registered here stay attached.
     */
    fun stopTracking() {
        this.session.removeObserver(this)
    }

    override fun addObserver(observer: ChallengeListener) {
        observers.addObserver(observer)
    }

    fun processFulfillments() {
        processPendingFulfillment()
    }

    override fun removeObserver(observer: ChallengeListener) {
        observers.removeObserver(observer)
    }

    /**
     * Only the game owner's rides count. A saved ride fulfills the farthest distance challenge
     * first; pruning runs whether or not the ride was saved.
     */
    override fun onRideSaved(saved: Boolean) {
        if (!this.game.isOwner) return
        if (saved) {
            this.fulfillFarthestChallenge()
        }
        pruneProgresses()
    }

    /**
     * Only a stop prunes progress; every other state is ignored.
     */
    override fun onRecordingModeChanged(recordingMode: RecordingState) {
        if (!game.isOwner) {
            return
        }
        when (recordingMode) {

            RecordingState.Stopped -> {
                this.pruneProgresses()
            }
            else -> {}
        }
    }

    /**
     * For each active challenge the ride point is applied, and visit tasks within reach are
     * gathered into fulfillableVisits. The save at the end is throttled. Listeners get only the
     * progresses that changed, possibly an empty list.
     */
    override fun onLocationUpdated(location: Location, distance: Double, duration: Double) {
        if (game.isOwner) {
            // Iterate eligible progresses
            val updated = mutableListOf<ChallengeV2Progress>()
            val markableTasks = mutableListOf<FulfillableVisitTaskData>()
            updateEligibleProgresses().forEach { challengeProgress ->
                val id  = challengeProgress.challengeId
                val rideUpdate = RideUpdatePoint(
                    location.toLatLng(),
                    duration,
                    distance,
                    Date(location.time)
                )
                val didUpdate = applyRideToChallenge(
                    challengeProgress.challenge,
                    rideUpdate
                )
                // The owner is looked up again because applyRideToChallenge may have fulfilled the
                // challenge and dropped its owner; a new owner is then created.
                if (didUpdate) updated.add(updateOrCreateOwner(challengeProgress.challenge).challengeProgress)
                // Collect visit tasks within reach of the current location
                val visitTasks = challengeProgress.challenge.tasks.filterIsInstance<VisitTask>()
                val fulfilledVisits = visitTasks.filter { task ->
                    task.checkProximity(location.toLatLng())
                }
                // getProgress is called again for the same reason, so the pair holds the current
                // owner's progress.
                fulfilledVisits.forEach { markableTasks.add(FulfillableVisitTaskData(this.getProgress(id), it))}
            }
            this.fulfillableVisits = markableTasks
            this.saveProgress()
            observers.notifyObservers({
                it.progressesChanged(this, updated)
            }, "Challenge Progress Updated")
        }
    }

    /**
     * A single-visit challenge gives one marker from its first task; a multi-visit challenge gives
     * one marker per VisitTask. Returns null for an unknown id or when no markers are produced.
     */
    fun getMappable(challengeId: String): Mappable? {
        val challenge = challengesById[challengeId] ?: return null
        val locations = mutableListOf<MarkerDescriptor>()
        if (challenge.isSingleVisitTask) {
            val visit = challenge.tasks.firstOrNull() as? VisitTask
            if (visit != null){
                val coordinate = visit.locatable.latLng
                val markerType = getMarkerType(visit.taskId, challengeId)
                val mappableType = MappableType.Challenge(challengeId, game.id, visit.taskId)
                val marker = MarkerDescriptor(
                    latLng = coordinate,
                    type = markerType,
                    mappableType = mappableType
                )
                locations.add(marker)
            }
        }
        else if (challenge.isMultiVisit){
            val visits = challenge.tasks.filterIsInstance<VisitTask>()
            for (visit in visits){
                val coordinate = visit.locatable.latLng
                val markerType = getMarkerType(visit.taskId, challengeId)
                val mappableType = MappableType.Challenge(challengeId, game.id, visit.taskId)
                val marker = MarkerDescriptor(
                    latLng = coordinate,
                    type = markerType,
                    mappableType = mappableType
                )
                locations.add(marker)
            }
        }
        if (locations.isEmpty()) return null

        val descriptor = MappableDescriptor(
            title = challenge.name ?: "",
            duration = null,
            distance = null
        )
        // A challenge without a route gives an empty route list.
        val route = challenge.route?.latLngs ?: emptyList()
        return Mappable(locations.toList(), route, descriptor)
    }

    /**
     * Finds the owner whose progress contains the task and throws AssertionError when none does. A
     * challenge that is not active logs an analytics event and stops there.
     */
    fun onVisitTaskReached(taskID: String, userCoordinate: LatLng) {
        val progress = ownersByChallengeId.values.firstOrNull { it.challengeProgress.taskProgresses.any { taskProgress -> taskProgress.taskId == taskID } }?.challengeProgress
            ?: throw AssertionError("Task $taskID is not part of game ${game.displayLabel}")

        if (!getEligibility(progress.challenge).isActive) {
            ChallengeEvent(progress.challengeId, game.id)
                .track(AnalyticsEventName.API_FAILED, JSONObject().apply {
                    put("latlng", "${userCoordinate.latitude},${userCoordinate.longitude}")
                    put("task_id", taskID)
                }
                )
            return
        }
        val taskProgress = progress.taskProgresses
            .firstOrNull {
                    task -> task.taskId == taskID }

        // Only visit task progress can be fulfilled here; any other kind of task is ignored.
        if (taskProgress !is VisitTaskProgress) return
        val rideId = session.rideId
        // The ride id may be null when no ride is recording; it is passed on as it is.
        val didFulfill = taskProgress.tryFulfillLocally(userCoordinate, rideId)
        if (!didFulfill) return
        val updatedTaskProgress = progress.taskProgresses.firstOrNull { it.taskId == taskID }
        // The save is forced before fulfillment so the reached visit is stored even if fulfillment
        // later fails.
        this.saveProgress(true)
        // A finished challenge is fulfilled, which notifies listeners itself; otherwise listeners
        // get this one progress.
        if (progress.allTasksDone) {
            val updatedTaskProgress = progress.taskProgresses.firstOrNull { it.taskId == taskID }
            this.fulfillChallenge(progress)
        } else {
            observers.notifyObservers({ it.progressesChanged(this, listOf(progress)) }, "Visit Tasks updated")
            return
        }
    }

    /**
     * Removes the saved owner map for this game; the owners held in memory are left as they are. A
     * corrupt-file error returns quietly and other failures are reported.
     */
    fun deleteProgressFile() {
        if (!isPersistenceEnabled) return

        try {
            storage.deleteFile(
                progressFileName,
                FileStorage.StorageDirectory.Games
            )
        }
        catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        catch (e: FileCorruptException) {
            return
        }
        catch (e: FileNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Removes the fulfillments file for this game; the lists held in memory stay.
     */
    fun deleteFulfillmentsFile() {
        if (!isPersistenceEnabled) return

        try {
            storage.deleteFile(
                fulfillmentsFileName,
                FileStorage.StorageDirectory.Games
            )
        }
        catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        catch (e: FileCorruptException) {
            return
        }
        catch (e: FileNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Elements that are in exactly one of the two sets, gathered as union minus intersection.
     */
    fun <T> symmetricDifference(s1: Set<T>, s2: Set<T>): Set<T> {
        val result = HashSet(s1)
        result.addAll(s2)
        val intersection = HashSet(s1)
        intersection.retainAll(s2)
        result.removeAll(intersection)
        return result
    }

    /**
     * Throws AssertionError for an id outside this game. Otherwise it returns the owner's progress
     * and creates the owner if needed, which also refreshes its eligibility.
     */
    fun getProgress(challengeID: String) : ChallengeV2Progress {
        val challenge = challengesById[challengeID]
            ?: throw AssertionError("Challenge $challengeID is not part of game ${game.displayLabel}")
        val owner = updateOrCreateOwner(challenge)
        return owner.challengeProgress
    }
    /**
     * Sums only POINTS rewards across pending and synced fulfillments: rewards of 10 and 25 points
     * give 35, and other reward kinds add nothing.
     */
    val totalPoints: Int
        get() {
            var total = 0
            for (
                fulfillment in allFulfillments){
                val earned = fulfillment.reward
                if (earned is RewardDefinitionV2.Reward2.POINTS){
                    total += earned.amount
                }
            }
            return total
        }

    companion object {

        /**
         * Flattens the group tree depth first, keeping group order; a Challenge that is neither a
         * ChallengeV2 nor a ChallengeGroup adds nothing.
         */
        private fun collectChallenges(challenge: Challenge): List<ChallengeV2> {
            val results = mutableListOf<ChallengeV2>()
            when (challenge) {
                is ChallengeV2 -> results.add(challenge)
                is ChallengeGroup -> {
                    challenge.items.forEach { results.addAll(collectChallenges(it)) }
                }
            }
            return results
        }
    }

    /**
     * A reward paired with its fulfillment time, written through DateSerializer when serialized.
     */
    @Serializable
    data class EarnedRewardData(
        val reward: RewardDefinitionV2.Reward2,
        @Serializable(with = DateSerializer::class) val fulfilledAt: Date
    )
}
