/*
 * Per-ride averages of a period's totals; zero rides yield 0 instead of dividing by zero.
 */
package profilestats

val DashboardPeriod.averageDistance: Long
    get() {
        if (rides > 0L) {
            // Division truncates: distance 25 over 2 rides gives 12.
            return distance / rides
        }
        return  0L
    }

val DashboardPeriod.averageDuration: Long
    get() {
        if (rides > 0L) {
            return duration / rides
        }
        return  0L
    }
