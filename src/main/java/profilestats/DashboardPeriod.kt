/*
 * Totals of rides, distance and duration for one titled period.
 */
package profilestats

data class DashboardPeriod constructor(
    val title: String,
    val nextUpdate: Long,
    val rides: Long,
    val distance: Long,
    val duration: Long
)
