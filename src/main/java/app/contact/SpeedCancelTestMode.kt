/*
 * Selects a speed cancellation crash test scenario and exposes its name and description from the
 * matching TestDetails implementation.
 */
package app.contact

import crashtest.DefaultModeTestDetails
import crashtest.EarlySpeedCancelTestDetails
import crashtest.LateSpeedCancellationTestDetails
import crashtest.NoSpeedValidationTestDetails
import crashtest.TenSecondDelayTestDetails
import crashtest.TestDetails

enum class SpeedCancelTestMode {
    DefaultMode,
    EarlySpeedCancel,
    LateSpeedCancellation,
    NoSpeedValidation,
    TenSecondDelay;

    val testDescription: String
        get() = testDetails.description

    /**
     * The custom getter builds a new TestDetails object on every read, so testName and
     * testDescription each construct their own instance.
     */
    internal val testDetails: TestDetails
        get() = when(this) {
            DefaultMode -> DefaultModeTestDetails()
            EarlySpeedCancel -> EarlySpeedCancelTestDetails()
            LateSpeedCancellation -> LateSpeedCancellationTestDetails()
            NoSpeedValidation -> NoSpeedValidationTestDetails()
            TenSecondDelay -> TenSecondDelayTestDetails()
        }
    val testName: String
        get() = testDetails.name


}
