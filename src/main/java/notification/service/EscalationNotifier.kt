package notification.service

import time.Countdown
import time.SamplingFrequency

/**
 * Shows and clears the countdown alert for a detected escalation.
 */
interface EscalationNotifier {
    fun show(remaining: Countdown<SamplingFrequency>)
    fun cancel2()
}
