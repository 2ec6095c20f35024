package crashtest

import com.kizitonwose.time.Interval
import com.kizitonwose.time.Second

/**
 * How a crash-detection test run behaves. Limits count sensor samples: after sampleLimit samples
 * the acceleration check fires, after dropSampleLimit the speed drop counts as seen, and after
 * elapsedLimit samples in the crashed state every sample counts towards a speed cancellation.
 * A countdown, when set, replaces the default escalation countdown.
 */
abstract class TestDetails(
    val name: String,
    val description: String,
    val sampleLimit: Int,
    val dropSampleLimit: Int,
    val elapsedLimit: Int,
    val countdown: Interval<Second>? = null
)

class DefaultModeTestDetails : TestDetails(
    "Default",
    "Simulates a crash and runs the normal countdown; riding on cancels it as usual.",
    10, 10, Int.MAX_VALUE
)

class EarlySpeedCancelTestDetails : TestDetails(
    "Early speed cancel",
    "Simulates a crash that is cancelled by speed right after it is confirmed.",
    10, 10, 0
)

class LateSpeedCancellationTestDetails : TestDetails(
    "Late speed cancellation",
    "Simulates a crash that is cancelled by speed shortly before the countdown ends.",
    10, 10, 1500
)

class NoSpeedValidationTestDetails : TestDetails(
    "No speed validation",
    "Simulates a crash whose countdown is never cancelled by the test itself.",
    10, 0, Int.MAX_VALUE
)

class TenSecondDelayTestDetails : TestDetails(
    "Ten second delay",
    "Simulates a crash with a ten second countdown before contacts are notified.",
    10, 10, Int.MAX_VALUE, Interval(10) { Second() }
)
