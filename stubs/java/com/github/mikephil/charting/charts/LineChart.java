// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members this project calls (RideDetailFragment, RideDetailBinding), written from its callers.
// Draws the data set as a line (filled below when asked) scaled to the axis maximum, and reports
// the entry nearest a touch to the value-selected listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws one data set as a line, with an optional fill below it and a vertical line at the selected
 * entry, and a touch selects the entry whose x is nearest. Unlike MPAndroidChart, it draws no axis
 * lines, labels, grid lines, legend, description, value texts or circles, so the settings for
 * those are only stored.
 */
public class LineChart extends View {
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final XAxis xAxis = new XAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean pinchZoom = true;
    private boolean doubleTapToZoom = true;
    private OnChartValueSelectedListener selectionListener;
    private Entry selected;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        selected = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Drops the selection and redraws with the current data. */
    public void notifyDataSetChanged() {
        selected = null;
        invalidate();
    }

    private LineDataSet dataSet() {
        return data == null ? null : data.getDataSet();
    }

    private float minX(List<Entry> entries) {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) min = Math.min(min, e.getX());
        return min;
    }

    private float maxX(List<Entry> entries) {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) max = Math.max(max, e.getX());
        return max;
    }

    private float maxY(LineDataSet set) {
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        if (axis.isAxisMaxCustom()) return axis.getAxisMaximum();
        float max = 0f;
        for (Entry e : set.getEntries()) max = Math.max(max, e.getY());
        return max;
    }

    private float toPixelX(float x, float minX, float maxX) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float range = maxX - minX;
        return getPaddingLeft() + (range <= 0f ? 0f : (x - minX) / range * width);
    }

    private float toPixelY(float y, float maxY) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The y scale always starts at 0 and ends at the axis maximum, and larger values are drawn
        // at the top edge; MPAndroidChart by default fits the range to the data's minimum and
        // maximum instead.
        float fraction = maxY <= 0f ? 0f : Math.min(y / maxY, 1f);
        return getPaddingTop() + height - fraction * height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineDataSet set = dataSet();
        if (set == null || set.getEntries().isEmpty()) return;
        List<Entry> entries = set.getEntries();
        float minX = minX(entries);
        float maxX = maxX(entries);
        float maxY = maxY(set);

        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float px = toPixelX(e.getX(), minX, maxX);
            float py = toPixelY(e.getY(), maxY);
            if (i == 0) line.moveTo(px, py); else line.lineTo(px, py);
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            float bottom = getHeight() - getPaddingBottom();
            fill.lineTo(toPixelX(entries.get(entries.size() - 1).getX(), minX, maxX), bottom);
            fill.lineTo(toPixelX(entries.get(0).getX(), minX, maxX), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
        canvas.drawPath(line, paint);

        if (selected != null) {
            float px = toPixelX(selected.getX(), minX, maxX);
            paint.setColor(set.getHighLightColor());
            paint.setStrokeWidth(set.getHighlightLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawLine(px, getPaddingTop(), px, getHeight() - getPaddingBottom(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LineDataSet set = dataSet();
        if (set == null || set.getEntries().isEmpty()) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return true;
        }
        List<Entry> entries = set.getEntries();
        float minX = minX(entries);
        float maxX = maxX(entries);
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        for (Entry e : entries) {
            float distance = Math.abs(toPixelX(e.getX(), minX, maxX) - event.getX());
            if (distance < best) {
                best = distance;
                nearest = e;
            }
        }
        selected = nearest;
        invalidate();
        if (selectionListener != null) {
            selectionListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY()));
        }
        return true;
    }
}
