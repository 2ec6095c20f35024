// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members this project calls (RideDetailFragment, RideDetailBinding), written from its callers.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** The side whose axis a data set is scaled against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency dependency;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }
}
