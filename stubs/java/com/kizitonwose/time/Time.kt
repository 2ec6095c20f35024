// Stand-in for com.kizitonwose.time (the "Time" interval library), which is not served here:
// only the members this project calls, written from its callers.
package com.kizitonwose.time

/** `1.seconds` is an interval of one second. */
val Number.seconds: Interval<Second> get() = Interval(this) { Second() }

/** `100.milliseconds` is an interval of a tenth of a second. */
val Number.milliseconds: Interval<Millisecond> get() = Interval(this) { Millisecond() }
