/*
 * Shows the ride groups whose isOwner flag is set in a RecyclerView, with a progress indicator and
 * shimmer while loading and a text message when there is nothing to show. On resume it locks the
 * screen to portrait, loads groups from GalraNorRepository and registers a member listener. On
 * pause it removes that listener and allows free rotation again. The full loaded list is kept in
 * groups, and the owned subset is filtered from it on demand. Subclasses can override
 * getOwnedGroups and emptyMessageResId to change which groups appear and which message is shown.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.seltezo.esrandroid.dalritec.fragments

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import dalritec.ui.GalraNorAdapter
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorDTO
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.seltezo.esrandroid.shitlist.BaseFragment
import app.databinding.FragmentRideGroupsBinding
import app.dalritec.GalraNorDomain
import app.dalritec.GalraNorMemberListener
import galranor.GalraNorRepository

open class OwnGroupsFragment : BaseFragment() {

    private var _binding: FragmentRideGroupsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks must check _binding
     * first.
     */
    protected val binding: FragmentRideGroupsBinding get() = _binding!!
    protected open val emptyMessageResId = R.string.group_ride_no_group_created
    /**
     * Replaced as a whole on every load; getOwnedGroups filters this list rather than keeping a
     * separate copy.
     */
    private var groups = arrayListOf<GalraNorDTO>()
    private val adapter = GalraNorAdapter()
    private var loading = true

    /**
     * Every member change redraws the whole list, because the adapter's contents are not updated
     * from the passed members.
     */
    private val memberListener = object : GalraNorMemberListener {
        override fun onMembersAdded(additions: List<GalraNorMemberDTO>) {
            adapter.notifyDataSetChanged()
        }

        override fun onMembersMoved(moved: List<GalraNorMemberDTO>) {
            adapter.notifyDataSetChanged()
        }

        override fun onMembersRemoved(removals: List<GalraNorMemberDTO>) {
            adapter.notifyDataSetChanged()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            // intentionally left empty
        }

    }

    /**
     * Builds a new list on each call, so loadRideGroups runs the filter twice per load.
     */
    protected open fun getOwnedGroups(): ArrayList<GalraNorDTO> {
        return ArrayList(this.groups.filter { it.isOwner })
    }

    protected fun getGroups() = groups
    protected fun getAdapter() = adapter

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading) {
            binding.progress.show()
        } else {
            binding.progress.hide()
        }
        binding.shimmerContainer.visibility = if (loading) View.VISIBLE else View.GONE
        binding.shimmer.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        _binding = FragmentRideGroupsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.groupRidersList.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
    }

    override fun onPause() {
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        GalraNorDomain.removeObserver(memberListener)
        super.onPause()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        loadRideGroups()
        // Removed again in onPause, so each resume adds exactly one registration.
        GalraNorDomain.addObserver(memberListener)
    }

    private fun loadRideGroups() = GalraNorRepository().getRideGroups()
        .continueWith { galraNorDetails ->
            if (_binding == null) return@continueWith
            setLoading(true)
            galraNorDetails.result?.apply {
                this@OwnGroupsFragment.groups = this.groups
                // For example, if 3 groups load and none is owned, the empty message is shown and
                // the adapter is cleared instead of updated.
                if (getOwnedGroups().isEmpty()) {
                    showEmptyMessage()
                    return@continueWith
                }
                adapter.updateGroups(getOwnedGroups())
                setLoading(false)
                binding.emptyMessageTv.visibility = View.GONE
            }
            Unit
        }

    private fun showEmptyMessage() {
        binding.emptyMessageTv.visibility = View.VISIBLE
        // Read through the open property, so a subclass shows its own text.
        binding.emptyMessageTv.text = getString(emptyMessageResId)
        setLoading(false)
        adapter.clearGroups()
    }
}
