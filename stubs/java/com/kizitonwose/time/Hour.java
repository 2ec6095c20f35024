// Stand-in for com.kizitonwose.time (the "Time" interval library), which is not served here:
// only the members this project calls, written from its callers.
package com.kizitonwose.time;

public class Hour extends TimeUnit {
    @Override
    public double getTimeIntervalRatio() {
        return 3600.0;
    }
}
