/*
 * Keeps the single current ride group and its member list in memory, and streams member positions
 * into it. start listens for MQTT connection events (or polls over HTTP below API 24), attaches
 * the sync controller and loads the current group. The load, create, join, leave and delete
 * results all funnel into applyGroup. applyGroup swaps the MQTT subscription, refreshes the sync
 * controller and rebuilds the members through applyMembers and applyMemberUpdate. Listeners
 * receive added, moved and removed events. Updates come over MQTT while it is connected, otherwise
 * from a scheduled HTTP poller, and connection events switch between the two.
 */
package app.dalritec

import android.os.Build
import app.auth2.UserSession
import app.config2.RemoteConfigManager
import app.context.AppRegistry
import app.crypto.PayloadDecryptor
import app.future.ObserverList
import app.future.Subscribable
import app.dalritec.subscription.GalraNorMemberMqttDTO as GalraNorMemberMessage
import app.location.LocationUploader
import app.mqtt.MqttManager
import app.toggle.TrackingState
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.response.GalraNorCreateResponseDTO
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorDetailDTO
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import galranor.GalraNorRepository
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object GalraNorDomain : Subscribable<GalraNorMemberListener> {
    /**
     * Non-null only while HTTP polling runs; startPolling and stopPolling own its lifecycle.
     */
    private var scheduler: ScheduledExecutorService? = null
    private val repository = GalraNorRepository()
    private val logger = ObserverList<GalraNorMemberListener>("GalraNorDomain")
    private val isApi24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    private var currentGroup: GalraNorDetailDTO? = null
    private var syncController: GalraNorSyncController? = null
    /**
     * Other members of the current group, never the signed-in user; applyMemberUpdate keeps one
     * entry per id and drops entries older than the recency cutoff.
     */
    private var members: MutableList<GalraNorMemberDTO> = mutableListOf()

    private val groupName: String?
        get() = currentGroup?.groupDetails?.groupName

    private val groupPath: String?
        get() {
            // The topic comes from the group id and is null with no group, so subscribing and
            // unsubscribing do nothing then.
            return currentGroup?.let { "esr/galranor/${it.groupDetails.id}" }
        }

    /**
     * 0 means no group; GalraNorSyncController treats only positive ids as an active group.
     */
    val groupId: Int
        get() = currentGroup?.groupDetails?.id ?: 0

    val groupKey: String?
        get() = currentGroup?.groupDetails?.key

    val isVisible: Boolean
        get() = AppRegistry.userSettings.areGroupMembersVisible()

    private val recentCutoffMillis: Long
        get() {
            // 36 × 60 × 60 × 1000 = 129,600,000 ms, which stays within Int range before it is
            // subtracted from the Long clock; the cutoff is recomputed on every read.
            return System.currentTimeMillis() - (36 * 60 * 60 * 1000) // 36 hours
        }

    private val messageListener = object : MqttManager.MessageListener {
        // Each payload is decrypted with the current group name, parsed by Gson and applied; an
        // exception from any of these steps drops the message.
        override fun onMessage(payloadJson: String) {
            try {
                val decrytpted = PayloadDecryptor().decrypt(payloadJson, groupName, "YOUR_PAYLOAD_KEY")
                val message = Gson().fromJson(decrytpted, GalraNorMemberMessage::class.java)
                applyMemberUpdate(message.toDto())
            } catch (e: Exception) {
            }
        }
    }

    private val connectionListener = object : MqttManager.ConnectionListener {
        // HTTP polling is not needed while MQTT is connected; a disconnect restarts it so
        // positions keep updating.
        override fun onConnectedEvent() {
            stopPolling()
        }

        override fun onDisconnectedEvent() {
            startPolling()
        }
    }

    private fun observeGroup() {
        repository.getCurrentGalraNor().continueWith(::onGroupLoaded)
    }

    /**
     * A failed load or a null result leaves the current group unchanged.
     */
    private fun onGroupLoaded(galraNor: Task<GalraNorDetailDTO>) {
        if (galraNor.exception != null) {
            return
        }

        galraNor.result?.let {
            applyGroup(it)
        }
    }

    /**
     * Shared by leave and delete. A failed request yields false. On success local state is cleared
     * only when the id is the current group: with current group 7, deleting 3 returns true and
     * keeps group 7.
     */
    private fun clearIfCurrent(groupId: Int, task: Task<*>): Task<Boolean> {
        return when {
            task.exception != null -> Tasks.forResult(false)
            groupId == this@GalraNorDomain.groupId -> {
                applyGroup(null)
                Tasks.forResult(true)
            }
            else -> Tasks.forResult(true)
        }
    }

    fun leaveGroup(groupId: Int): Task<Boolean> {
        return repository.leaveGalraNor(groupId).continueWithTask { clearIfCurrent(groupId, it) }
    }

    private fun applyGroup(newGroup: GalraNorDetailDTO?) {
        val previousGroup = currentGroup
        // This must run before currentGroup is replaced, because groupPath reads it. A null
        // newGroup is compared against -999, so any previous group is unsubscribed.
        if (previousGroup != null && previousGroup.groupDetails.id != (newGroup?.groupDetails?.id ?: -999)) {
            unsubscribeFromGroup()
        }

        currentGroup = newGroup
        // The controller reads groupId and groupKey from this object, so it is refreshed only
        // after the assignment.
        syncController?.refresh()
        when (newGroup) {
            null -> {
                applyMembers(listOf())
                stopPolling()
            }

            else -> {
                val loadedMembers = newGroup.groupMembers.filterNot {
                    it.id == UserSession.uid
                }.toList()

                // applyMemberUpdate ignores updates while currentGroup is null, so members can
                // only be applied after the assignment above.
                applyMembers(loadedMembers)
                subscribeToGroup()
            }
        }
    }

    private fun onGroupCleared(result: Task<*>) {
        applyGroup(null)
    }

    /**
     * Joins group 0 on the server, then clears local state whatever that call returned.
     */
    fun clearCurrentGroup(): Task<Unit> {
        return repository.joinGalraNor(0).continueWith {
            onGroupCleared(it)
        }
    }

    fun setVisible(visible: Boolean) {
        AppRegistry.userSettings.setGroupMembersVisible(visible)
        logger.notifyObservers({ it.onVisibilityChanged(visible) }, "GalraNorVisibilityChanged")
    }

    /**
     * From API 24 the MQTT connection events start and stop polling; older versions poll from the
     * outset, and GroupPoller skips runs while MQTT is connected.
     */
    fun start() {
        if (isApi24) {
            MqttManager.addConnectionListener(connectionListener)
        } else {
            startPolling()
        }
        setSyncController(AppRegistry.dalriTecServiceManager)
        observeGroup()
    }

    fun stop() {
        stopPolling()
        setSyncController(null)
        applyGroup(null)
        MqttManager.removeConnectionListener(connectionListener)
    }

    override fun addObserver(observer: GalraNorMemberListener) {
        logger.addObserver(observer)
    }

    fun toggleVisibility() {
        setVisible(!isVisible)
    }

    override fun removeObserver(observer: GalraNorMemberListener) {
        logger.removeObserver(observer)
    }

    fun onGroupIdCreated(newGroupId: Int) {
        repository.joinGalraNor(newGroupId).continueWith(::onGroupCreated)
    }

    private fun onGroupCreated(result: Task<*>) {
        if (result.exception != null) {
            return
        }
        observeGroup()
    }

    /**
     * Resolves with the creation response once the group exists, and a missing result fails with
     * ApiException. Joining and loading the new group carry on afterwards through onGroupIdCreated
     * and onGroupCreated.
     */
    fun createGroup(name: String): Task<GalraNorCreateResponseDTO> {
        return repository.createGalraNor(name).continueWithTask(::onCreateGroupResult)
    }

    private fun onCreateGroupResult(createdGroup: Task<GalraNorCreateResponseDTO>): Task<GalraNorCreateResponseDTO> {
        if (createdGroup.exception != null) {
            return Tasks.forException(createdGroup.exception ?: ApiException())
        }

        createdGroup.result?.let {
            onGroupIdCreated(it.groupId)
            return Tasks.forResult(it)
        }

        return Tasks.forException(ApiException())
    }

    fun deleteGroup(groupId: Int): Task<Boolean> {
        return repository.deleteGalraNor(groupId).continueWithTask { clearIfCurrent(groupId, it) }
    }

    /**
     * Empty while visibility is off; otherwise a copy limited to other members flagged
     * isRecentlyActive.
     */
    fun getVisibleMembers(): List<GalraNorMemberDTO> {
        return when {
            isVisible && members.size > 0 -> members.toList()
                .filterNot { it.id == UserSession.uid }
                .filter { it.isRecentlyActive }
            else -> listOf()
        }
    }

    fun findMember(uid: Int): GalraNorMemberDTO? = members.find { it.id == uid }

    fun getSyncController(): GalraNorSyncController? = syncController

    /**
     * Clearing stops the previous controller before dropping it; a new controller is refreshed at
     * once against the current group.
     */
    fun setSyncController(syncController: GalraNorSyncController?) {
        if (syncController == null) {
            this.syncController?.stop()
        }
        this.syncController = syncController
        syncController?.refresh()
    }

    private class GroupPoller : Runnable {
        override fun run() {
            if (MqttManager.isConnected()) {
                return
            }
            // Fetches run only when remote config marks the feature enabled. A failed fetch leaves
            // members unchanged, while a null result counts as an empty list and removes every
            // member.
            if (RemoteConfigManager.getGalraNorConfig().status == TrackingState.Enabled.value) {
                repository.getActiveRideGroups().continueWith {
                    if (it.exception != null) {
                        return@continueWith
                    }

                    applyMembers(it.result ?: arrayListOf())
                }
            }
        }
    }

    private fun startPolling() {
        // Stopping first keeps at most one scheduler. The remote interval, in milliseconds, is
        // both the first delay and the gap between runs; a non-positive value makes
        // scheduleWithFixedDelay throw IllegalArgumentException.
        stopPolling()
        val interval = RemoteConfigManager.getGalraNorConfig().httpFallbackInterval
        scheduler = Executors.newSingleThreadScheduledExecutor()
        val poller = GroupPoller()
        scheduler?.scheduleWithFixedDelay(poller, interval, interval, TimeUnit.MILLISECONDS)
    }

    private fun stopPolling() {
        // shutdownNow also interrupts a run in progress; clearing the field lets startPolling
        // create a fresh executor.
        scheduler?.shutdownNow()
        scheduler = null
    }

    private fun subscribeToGroup() {
        groupPath?.let {
            MqttManager.subscribe(it, messageListener)
            LocationUploader.uploadImmediately()
        }

        // Polls over HTTP until a connection event arrives.
        if (!MqttManager.isConnected()) {
            startPolling()
        }
    }

    private fun unsubscribeFromGroup() {
        groupPath?.let {
            MqttManager.removeSubscriber(it, messageListener)
        }
    }

    /**
     * Own updates, and any update while there is no group, are ignored. If its last location time
     * is within 36 hours, an existing entry is replaced and reported as moved, and a new one is
     * reported as added. Then every entry older than the cutoff is removed and reported one at a
     * time. An older update is reported as removed instead.
     */
    private fun applyMemberUpdate(updatedMember: GalraNorMemberDTO) {
        if (currentGroup == null) {
            return
        }

        if (updatedMember.id == UserSession.uid) {
            return
        }

        val previousMember = members.find { it.id == updatedMember.id }
        val moved = previousMember != null
        if (previousMember != null) {
            members.remove(previousMember)
        }

        if (updatedMember.lastLocationUpdateTime > recentCutoffMillis) {
            members.add(updatedMember)
            if (moved) {
                logger.notifyObservers({ it.onMembersMoved(listOf(updatedMember)) }, "ride_group_member_moved")
            } else {
                logger.notifyObservers({ it.onMembersAdded(listOf(updatedMember)) }, "ride_group_member_added")
            }

            // Remove stale members
            val items = members.filter { it.lastLocationUpdateTime < recentCutoffMillis }
            items.forEach { stale ->
                members.remove(stale)
                logger.notifyObservers({ it.onMembersRemoved(listOf(stale)) }, "ride_group_member_removed")
            }
        } else {
            members.remove(updatedMember)
            logger.notifyObservers({ it.onMembersRemoved(listOf(updatedMember)) }, "ride_group_member_removed")
        }
    }

    /**
     * Members missing from newMembers are removed and reported in one event, which is sent even
     * when nothing was removed. Each incoming member then passes through applyMemberUpdate: known
     * ids report as moved, new ones as added, stale ones as removed. An empty list clears all
     * members.
     */
    private fun applyMembers(newMembers: List<GalraNorMemberDTO>) {
        val newIds = newMembers.map { it.id }

        // Map removed
        val removed = members.filterNot { newIds.contains(it.id) }
        val removedIds = removed.map { it.id }
        members.removeAll { removedIds.contains(it.id)  }
        logger.notifyObservers({ it.onMembersRemoved(removed) }, "ride_group_members_removed")

        // Map remaining
        for (member in newMembers) {
            applyMemberUpdate(member)

        }
    }
}
