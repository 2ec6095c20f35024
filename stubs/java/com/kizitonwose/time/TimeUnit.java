// Stand-in for com.kizitonwose.time (the "Time" interval library), which is not served here:
// only the members this project calls, written from its callers.
package com.kizitonwose.time;

/** A unit of time, known by the number of seconds one of it lasts. */
public abstract class TimeUnit {
    /** Seconds in one of this unit, e.g. 0.001 for a millisecond. */
    public abstract double getTimeIntervalRatio();
}
