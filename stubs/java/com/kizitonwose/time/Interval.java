// Stand-in for com.kizitonwose.time (the "Time" interval library), which is not served here:
// only the members this project calls, written from its callers.
package com.kizitonwose.time;

import java.time.Duration;
import kotlin.jvm.functions.Function0;

/** An amount of time: a value counted in one unit T. */
public final class Interval<T extends TimeUnit> implements Comparable<Interval<? extends TimeUnit>> {
    private final double value;
    private final T unit;

    /** The factory gives the unit, e.g. {@code Interval(300) { Second() }}. */
    public Interval(Number value, Function0<? extends T> factory) {
        this.value = value.doubleValue();
        this.unit = factory.invoke();
    }

    private Interval(double value, T unit) {
        this.value = value;
        this.unit = unit;
    }

    public double getValue() {
        return value;
    }

    public double value() {
        return value;
    }

    public long getLongValue() {
        return (long) value;
    }

    public long longValue() {
        return (long) value;
    }

    public T getUnit() {
        return unit;
    }

    /** The same amount of time counted in another unit. */
    public <R extends TimeUnit> Interval<R> converted(R other) {
        return new Interval<>(value * unit.getTimeIntervalRatio() / other.getTimeIntervalRatio(), other);
    }

    public Interval<Millisecond> getInMilliseconds() {
        return converted(new Millisecond());
    }

    public Interval<Millisecond> inMilliseconds() {
        return getInMilliseconds();
    }

    public Interval<Microsecond> getInMicroseconds() {
        return converted(new Microsecond());
    }

    public Interval<Microsecond> inMicroseconds() {
        return getInMicroseconds();
    }

    public Interval<Second> getInSeconds() {
        return converted(new Second());
    }

    public Interval<Second> inSeconds() {
        return getInSeconds();
    }

    /** The interval of a rate made factor times faster: a 20 ms period scaled by 4 is 5 ms. */
    public Interval<T> scaledBy(Number factor) {
        return new Interval<>(value / factor.doubleValue(), unit);
    }

    public Duration duration() {
        return Duration.ofNanos(Math.round(value * unit.getTimeIntervalRatio() * 1_000_000_000d));
    }

    @Override
    public int compareTo(Interval<? extends TimeUnit> other) {
        return Double.compare(value * unit.getTimeIntervalRatio(), other.value * other.unit.getTimeIntervalRatio());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Interval && compareTo((Interval<?>) other) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value * unit.getTimeIntervalRatio());
    }

    @Override
    public String toString() {
        return value + " " + unit.getClass().getSimpleName();
    }
}
