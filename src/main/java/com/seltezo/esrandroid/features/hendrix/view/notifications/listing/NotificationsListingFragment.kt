/*
 * Fetches notifications once the view exists and shows exactly one of a progress bar, an error
 * text, an empty text or the list. onViewCreated sets up the RecyclerView, then loadNotifications
 * hides everything but the progress bar and starts an asynchronous fetch. Its completion listener
 * hands the finished task to onNotificationsLoaded, which picks the view to show. populateAdapter
 * flattens a non-empty result into header rows followed by their items for the adapter.
 */
package com.seltezo.esrandroid.features.hendrix.view.notifications.listing

import app.context.AppRegistry
import app.databinding.FragmentNotificationsBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltezo.esrandroid.R
import notificationlist.NotificationListItem
import notificationlist.NotificationsAdapter
import notificationmodels.NotificationActivity
import notificationmodels.NotificationPayload
import notificationrepo.NotificationFetcher
import com.google.android.gms.tasks.Task

class NotificationsListingFragment : Fragment() {

    private var binding : FragmentNotificationsBinding? = null
    /**
     * Throws if binding is still null, so it works only after onCreateView has stored it.
     */
    private fun getBinding() = binding!!

    private val adapter = NotificationsAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        val inflated = FragmentNotificationsBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().recyclerView.layoutManager = LinearLayoutManager(getBinding().recyclerView.context)
        getBinding().recyclerView.adapter = adapter
        getBinding().recyclerView.addItemDecoration(
            DividerItemDecoration(getBinding().recyclerView.context, DividerItemDecoration.VERTICAL)
        )

        loadNotifications()
    }

    private fun loadNotifications() {
        // Resets every state view so only the spinner shows while the request runs.
        getBinding().loadingPb.visibility = View.VISIBLE
        getBinding().errorTv.visibility = View.GONE
        getBinding().emptyTv.visibility = View.GONE
        getBinding().recyclerView.visibility = View.GONE

        // The completion listener fires on both success and failure, so the spinner is hidden
        // either way.
        NotificationFetcher().fetchNotifications().addOnCompleteListener {
            getBinding().loadingPb.visibility = View.GONE
            onNotificationsLoaded(it)
        }
    }

    private fun onNotificationsLoaded(payload: Task<NotificationPayload>) {
        // Checked before the result is read, because a failed Task's result cannot be read.
        if (payload.exception != null) {
            getBinding().errorTv.visibility = View.VISIBLE
            return
        }

        // A payload whose activity and pendingAction lists are both empty shows the empty text
        // instead of a blank list.
        if (isEmptyResult(payload.result)) {
            getBinding().emptyTv.visibility = View.VISIBLE
            return
        }

        payload.result?.let {
            getBinding().recyclerView.visibility = View.VISIBLE
            populateAdapter(it.activity, it.pendingAction)
        } ?: run {
            getBinding().emptyTv.visibility = View.VISIBLE
        }
    }

    private fun populateAdapter(activity: ArrayList<NotificationActivity>, pendingAction: ArrayList<NotificationActivity>) {
        val items = mutableListOf<NotificationListItem>()

        // Pending entries come first, and each header is added only if its section has entries.
        // For example, 2 pending and 0 recent give 3 rows: one header and two items.
        if (pendingAction.isNotEmpty()) {
            items.add(NotificationListItem(
                null,
                title = AppRegistry.instance.getResources().getString(R.string.notifications_pending_activities_title),
                layoutId = R.layout.notifications_heardervm_layout))

            pendingAction.forEach {
                items.add(it.toViewModel())
            }
        }


        if (activity.isNotEmpty()) {
            items.add(NotificationListItem(
                null,
                title = AppRegistry.instance.getResources().getString(R.string.notifications_recent_activities_title),
                layoutId = R.layout.notifications_heardervm_layout))

            activity.forEach {
                items.add(it.toViewModel())
            }
        }

        // Replaces the adapter's whole list with the rows built here.
        adapter.submitList(items)
    }

    private fun isEmptyResult(result: NotificationPayload) = result.activity.isEmpty() && result.pendingAction.isEmpty()
}
