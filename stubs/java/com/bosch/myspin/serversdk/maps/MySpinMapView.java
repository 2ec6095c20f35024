// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A view holding a MySpinMap. The map counts as loaded once the view is attached to a window;
 * the OnMapLoadedListener is then told on the view's thread, also when it is set afterwards.
 */
public class MySpinMapView extends View {

    /** Told once the map can take markers, lines and camera moves. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** The symbols made so far; a symbol's index in this list is its id in the map's commands. */
    static final List<MySpinSymbol> mMySpinSymbolList = new ArrayList<>();

    private final MySpinMap map = new MySpinMap();
    private OnMapLoadedListener onMapLoadedListener;
    private boolean mapLoaded;

    public MySpinMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MySpinMap getMap() {
        return map;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.onMapLoadedListener = listener;
        if (mapLoaded && listener != null) {
            post(() -> notifyMapLoaded(listener));
        }
    }

    /** Call from the activity's onResume. Nothing is drawn, so there is nothing to resume. */
    public void onResume() {
    }

    /** Call from the activity's onPause. Nothing is drawn, so there is nothing to pause. */
    public void onPause() {
    }

    /** Call when the screen goes away: the loaded listener is dropped and told nothing more. */
    public void onDestroy() {
        onMapLoadedListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mapLoaded) {
            mapLoaded = true;
            OnMapLoadedListener listener = onMapLoadedListener;
            if (listener != null) {
                post(() -> notifyMapLoaded(listener));
            }
        }
    }

    /** Only the listener still set when the post runs is told. */
    private void notifyMapLoaded(OnMapLoadedListener listener) {
        if (listener == onMapLoadedListener) {
            listener.onMapLoaded();
        }
    }

    /** The colour's alpha as the map's opacity, 0 to 1. */
    static double convertAlpha(int color) {
        return Color.alpha(color) / 255.0;
    }

    /** The colour without its alpha, as the map's CSS colour "#rrggbb". */
    static String convertColor(int color) {
        return String.format(Locale.US, "#%06x", color & 0xFFFFFF);
    }
}
