/*
 * Contract for posting and withdrawing an escalation alert that shows a remaining countdown.
 */
package notification.service

import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Millisecond as SamplingFrequency

interface EscalationNotifier {
    fun show(remaining: Countdown<SamplingFrequency>)
    fun cancel2()
}
