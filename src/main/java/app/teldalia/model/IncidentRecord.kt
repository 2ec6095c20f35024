package app.teldalia.model

import crashtest.TestDetails
import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Second as TimingConfig

/**
 * Simple object to aggregate our incident ids with the timing config for the countdown.
 * @param incidentId The incident ID
 * @param incidentGuid The full incident GUID in string format, for use in analytics.
 * @param testDetails details of test mode if enabled
 */
class IncidentRecord(
    val incidentId: Long,
    val incidentGuid: String,
    private val testDetails: TestDetails?,
    private val createdAt: Long = System.currentTimeMillis()
) {

    /**
     * Re-read on every access, so a countdown from testDetails always replaces the default.
     */
    private val timingConfig: Countdown<TimingConfig>
        get() {
            return testDetails?.countdown ?: TeldaLiaManager.crashTimeout
        }

    private val expiryTime: Long get() = createdAt + timingConfig.inMilliseconds().longValue()

    /**
     * Never negative: created at 1000 with a 30000 ms timeout, it gives 6000 at time 25000 and 0
     * from 31000 on.
     */
    internal val remainingMillis: Long
        get() {
            val diff = expiryTime - System.currentTimeMillis()
            if (diff <= 0) return 0
            return diff
        }

}
