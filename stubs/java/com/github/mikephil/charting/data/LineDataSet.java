// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members this project calls (RideDetailFragment, RideDetailBinding), written from its callers.
// The entries of one line and how the line is drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entries and drawing settings of one line as plain fields that LineChart reads. The
 * value-text and circle settings are only stored: LineChart never draws values or circles, while
 * MPAndroidChart draws both by default.
 */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    int color = 0xFF8CEAFF;
    boolean drawValues = true;
    float valueTextSize = 17f;
    int highLightColor = 0xFFBB73;
    float highlightLineWidth = 0.5f;
    boolean drawFilled = false;
    int fillAlpha = 85;
    int fillColor = 0xFF8CEAFF;
    float lineWidth = 2.5f;
    boolean drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }
}
