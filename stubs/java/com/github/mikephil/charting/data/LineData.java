// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members this project calls (RideDetailFragment, RideDetailBinding), written from its callers.
// The data a LineChart shows: here one data set.
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
