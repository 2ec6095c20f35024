/*
 * Shows a search sheet that finds riders for one group as the user types and lists the matches.
 * newInstance sets the group id, the adapter and an optional close callback. After the system
 * recreates the sheet, onCreate rebuilds the adapter from the group id kept in the saved state.
 * Each text change goes through searchRiders, which tags the request with a sequence number.
 * onSearchResult applies a reply only if it is the latest and the view still exists, then updates
 * the adapter, toggles the empty and list views and logs the search. groupId, the adapter,
 * searchSeq and hasResults are shared by these steps.
 */
package com.seltezo.esrandroid.dalritec.fragments

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsTracker
import app.analytics.ScreenTracker
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.dalritec.data.response.SuggestionDTO as RiderSuggestion
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.connectivity.ConnectivityState
import app.databinding.FragmentDalritecAddMembersBinding
import org.json.JSONObject
import app.context.AppRegistry
import galranor.GalraNorRepository
import tasks.AsyncResult
import tasks.continueOnUi
import dalritec.ui.SuggestionAdapter
import util.hideKeyboard
import util.showKeyboard

/**
 * Bottom sheet for searching riders to add to the group with id groupId. Build it with create(),
 * because the adapter and groupId are first set there.
 */
class DalriTecAddMembersFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so asynchronous callbacks must test this
     * field and not call binding, which throws once it is null.
     */
    private var _binding: FragmentDalritecAddMembersBinding? = null
    private val binding get() = _binding!!

    /**
     * Must be set by newInstance or onCreate before onViewCreated hands it to the list.
     */
    private lateinit var dalriTecInviteAdapter: SuggestionAdapter
    /**
     * -1 marks no group, and it is also the fallback when the saved state has no id.
     */
    private var groupId: Int = -1
    private var hasResults = false
    private var onClosed: (() -> Unit)? = null
    /**
     * Raised by each search, so a reply can tell whether a newer request has replaced it.
     */
    private var searchSeq = 0

    companion object {
        private const val KEY_GROUP_ID = "group_id"
        /**
         * Sets the adapter on the new instance, so a sheet built this way skips the restore branch
         * in onCreate.
         */
        fun newInstance(groupId: Int, onClosed: (() -> Unit)? = null) = DalriTecAddMembersFragment().apply {
            initAdapter(groupId)
            this.onClosed = onClosed
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet recreated by the system is a new object with no adapter; it rebuilds one from
        // the saved group id. With no saved state, nothing is set here.
        if (!::dalriTecInviteAdapter.isInitialized) {
            savedInstanceState?.let { initAdapter(it.getInt(KEY_GROUP_ID, -1)) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with onCreate: this id is the only state carried across recreation, and onClosed
        // is not among it.
        outState.putInt(KEY_GROUP_ID, groupId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDalritecAddMembersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The sheet view only exists once the dialog is shown, so expanding waits for the show
        // event.
        dialog.setOnShowListener { expandBottomSheet(it) }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reads the registry status and references the airplane mode state; results are unused
        AppRegistry.locationServicesStatus
        ConnectivityState.AirplaneModeActive
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            searchMemberName.apply {
                requestFocus()
                requireActivity().showKeyboard()
                addTextChangedListener(searchWatcher)
            }
            foundUsers.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = dalriTecInviteAdapter
            }
            closeButton.setOnClickListener { onCloseClicked(it) }
        }
        val screenParams = JSONObject().apply {
            put("group_id", groupId)
        }
        AnalyticsTracker(ScreenTracker().current()).track(AnalyticsEventName.SCREEN_RIDE_GROUP_ADD_MEMBER, screenParams)
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface?) {
        // Looks up the Material sheet container, expands it fully and turns off hiding and
        // dragging so a swipe cannot collapse the sheet.
        val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isHideable = false
            behavior.isDraggable = false
        }
    }

    private fun onCloseClicked(view: View) {
        // After recreation onClosed is null, because it is never saved, so the safe call skips it.
        onClosed?.invoke()
        requireActivity().hideKeyboard(binding.searchMemberName)
        dismiss()
    }

    private val searchWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null text clears the list; any non-null text, even an empty one, starts a request.
            when (s) {
                null -> {
                    dalriTecInviteAdapter.apply {
                        suggestions.clear()
                        notifyDataSetChanged()
                    }
                    updateResultsVisibility(false)
                }
                else -> searchRiders(s.toString())
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /* no-op */ }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { /* no-op */ }
    }

    private fun searchRiders(term: String) {
        // Shows the list area before the reply arrives; the reply then sets the final state.
        updateResultsVisibility(true)
        // Every text change sends its own request; only the latest reply is applied on the UI
        // thread, and only while the view exists.
        val seq = ++searchSeq
        GalraNorRepository().getRiderSuggestions(term, groupId).continueOnUi { it ->
            if (_binding != null && seq == searchSeq) {
                onSearchResult(term, it)
            }
        }
    }

    private fun onSearchResult(term: String, it: AsyncResult<*>) {
        // On error only the views switch to the empty state; the adapter keeps its old rows.
        it.error()?.let {
            updateResultsVisibility(false)
        } ?: run {
            // A null result changes neither the list nor the views.
            val suggestions = it.result() as ArrayList<RiderSuggestion>?
            if (suggestions != null) {
                // Example: 3 suggestions show the list, 0 show the empty view.
                updateResultsVisibility(suggestions.count() > 0)
                if (suggestions.isEmpty()) {
                    dalriTecInviteAdapter.apply {
                        this.suggestions.clear()
                        notifyDataSetChanged()
                    }
                    return
                }
                dalriTecInviteAdapter.apply {
                    this.suggestions.clear()
                    this.suggestions.addAll(suggestions)
                    notifyDataSetChanged()
                }
                // Only searches that return at least one match are logged, with their count.
                val eventParams = JSONObject().apply {
                    put("group_id", groupId)
                    put("search_term", term)
                    put("result_count", suggestions.size)
                }
                ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_ADD_MEMBER.amplitude).track(AnalyticsEventName.SEARCH_RIDER, eventParams)
            }
        }
    }

    /**
     * Keeps the id and the adapter in step; onSaveInstanceState saves the same id.
     */
    private fun initAdapter(groupId: Int) {
        this.groupId = groupId
        this.dalriTecInviteAdapter = SuggestionAdapter(groupId)
    }

    /**
     * Always shows exactly one of the two views: the empty view when false, the list when true.
     */
    private fun updateResultsVisibility(returned: Boolean) {
        hasResults = returned
        binding.emptyList.visibility = if (hasResults) View.GONE else View.VISIBLE
        binding.foundUsers.visibility = if (hasResults.not()) View.GONE else View.VISIBLE
    }
}
