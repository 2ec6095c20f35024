/*
 * Shows a user's ride statistics as a vertical list of three cards: this month, this year and all
 * time. Each resume empties the list, shows a shimmer placeholder and asks AuthRepository for the
 * profile summary of userId. On success, the callback turns the three stat groups into
 * DashboardPeriod entries in `stats`. StatsAdapter holds that same list object, so one notify call
 * is enough to redraw it. Create the fragment with newInstance; otherwise userId stays -1 and that
 * is the id fetched.
 */
package com.seltezo.esrandroid.profile.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RideStatisticsBinding
import app.databinding.RideStatisticsBinding2
import app.future.Seconds
import app.future.getDistanceAbbr
import app.recycler.RecyclerSnapHelper
import app.util.formatCompactNumber
import app.util.formatDuration
import app.util.toKmOrMiles
import auth.AuthRepository
import com.seltezo.esrandroid.R
import profilestats.DashboardPeriod
import profilestats.RideStatsDTO
import profilestats.averageDistance
import profilestats.averageDuration
import java.util.Locale

class RideStatisticsFragment : Fragment() {
    /**
     * Assigned in onCreateView; requireBinding throws if it is read before then.
     */
    private var binding: RideStatisticsBinding? = null
    private val requireBinding get() = binding!!

    /**
     * Holds -1 until newInstance overwrites it; onResume sends whatever value is here.
     */
    private var userId: Int = -1
    /**
     * StatsAdapter shares this list by reference, so adding to it or clearing it changes the
     * adapter's data before any notify call.
     */
    private val stats: ArrayList<DashboardPeriod> = arrayListOf()

    private var isLoading = true

    /**
     * Starts the shimmer and shows both shimmer views while loading, then stops and hides them;
     * needs binding to be set.
     */
    private fun setLoading(loading: Boolean) {
        isLoading = loading
        if (loading) {
            requireBinding.statsShimmer.startShimmer()
        } else {
            requireBinding.statsShimmer.stopShimmer()
        }
        requireBinding.statsShimmerContainer.isVisible = loading
        requireBinding.statsShimmer.isVisible = loading
    }

    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Built together with the fragment and given the same `stats` object, so it never needs a new
     * list.
     */
    private val statsAdapter = StatsAdapter(stats)

    /**
     * A missing nextUpdate becomes 0, which the adapter reads as "no next update" and hides.
     */
    private fun toPeriod(stats: RideStatsDTO, title: String) = DashboardPeriod(
        title = title,
        nextUpdate = stats.nextUpdate ?: 0L,
        rides = stats.rides,
        distance = stats.distance,
        duration = stats.duration
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RideStatisticsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Runs on every resume, so coming back to the screen refetches; the old cards are cleared and
     * notified first so they don't remain under the shimmer.
     */
    override fun onResume() {
        super.onResume()
        stats.clear()
        statsAdapter.notifyDataSetChanged()
        setLoading(true)
        AuthRepository()
            .fetchProfileSummary(userId)
            .addOnCompleteListener { task ->
                if (!isAdded) return@addOnCompleteListener
                // Loading ends on both success and failure.
                setLoading(false)

                // On error the list stays empty from the clear above and only a toast appears.
                if (task.exception != null) {
                    showToast(getString(R.string.profile_user_fetch_error))
                    return@addOnCompleteListener
                }
                // Cleared again here so that each callback rebuilds the list from scratch; if two
                // resumes overlap, both callbacks clear before adding, so the list ends with three
                // cards, not six.
                stats.clear()
                val dashboardDto = task.result
                if (dashboardDto != null) {
                    val thisMonth = toPeriod(
                        dashboardDto.thisMonth,
                        getString(R.string.profile_stats_card_month_title),
                    )
                    // Adding in month, year, all-time order puts those cards at positions 0, 1 and
                    // 2.
                    stats.add(thisMonth)

                    val year = toPeriod(
                        dashboardDto.thisYear,
                        getString(R.string.profile_stats_card_year_title),
                    )
                    stats.add(year)

                    val allTime = toPeriod(
                        dashboardDto.allTime,
                        getString(R.string.profile_stats_card_all_time_title),
                    )
                    stats.add(allTime)

                    // One full notify after all three entries are added.
                    statsAdapter.notifyDataSetChanged()
                } else {
                    showToast(getString(R.string.profile_user_fetch_error))
                }
            }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.profileStatisticsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = statsAdapter
            setNestedScrollingEnabled(true)
            // Removes any fling listener before the snap helper below is attached to the same
            // RecyclerView.
            onFlingListener = null
        }

        RecyclerSnapHelper()
            .attachToRecyclerView(requireBinding.profileStatisticsRecyclerView)
    }

    companion object {
        fun newInstance(userId: Int) = RideStatisticsFragment().apply {
            this.userId = userId
        }
    }

    /**
     * Reads the fragment's list directly; it never copies it.
     */
    private class StatsAdapter(private val stats: ArrayList<DashboardPeriod>) :
        RecyclerView.Adapter<StatsAdapter.StatsViewHolder>() {

        class StatsViewHolder(val binding: RideStatisticsBinding2) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsViewHolder {
            val binding =
                RideStatisticsBinding2.inflate(LayoutInflater.from(parent.context), parent, false)

            return StatsViewHolder(binding)
        }

        override fun getItemCount(): Int = stats.size

        override fun onBindViewHolder(holder: StatsViewHolder, position: Int) {
            val stat = stats[position]

            // The unit is looked up and lowercased on each bind, so every card uses the unit
            // current at bind time.
            val unit = getDistanceAbbr().lowercase(Locale.getDefault())

            holder.binding.apply {
                title.text = stat.title

                ridesCount.text = stat.rides.toString()
                // The distance is converted with toKmOrMiles, compact-formatted, and then the unit
                // is added after a space.
                ridesDistance.text = "%s %s".format(stat.distance.toKmOrMiles().formatCompactNumber(), unit)
                // The total duration is narrowed to Int before Seconds formats it.
                ridesDuration.text = Seconds(stat.duration.toInt()).toDurationString()

                averageDistance.text = "${stat.averageDistance.toKmOrMiles().formatCompactNumber()} ${unit}"
                averageDuration.text = Seconds(stat.averageDuration).toDurationString()

                // nextUpdate 0, for example when the DTO had none, hides the value; any positive
                // number shows it as a duration.
                nextUpdateValue.isVisible = stat.nextUpdate > 0
                if (stat.nextUpdate > 0) {
                    nextUpdateValue.text = stat.nextUpdate.formatDuration()
                }
                // The value was just set to visible or gone, so the title shows exactly when
                // nextUpdate > 0.
                nextUpdateTitle.isVisible = nextUpdateValue.visibility !in listOf(View.INVISIBLE, View.GONE)
            }
        }
    }
}
