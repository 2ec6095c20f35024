// Stand-in for the Maps SDK's map (com.google.android.gms:play-services-maps), which the Play
// services renderer runs and which never arrives under Robolectric: this one keeps the map's
// state (camera, markers, polylines, listeners, map type, style, settings) and draws nothing. The
// camera moves at once (animateCamera on the main looper) and is idle after each move, as the
// real map reports. getMarkers, getPolylines, getMapStyle, clickMarker, clickInfoWindow and
// clickMap are for tests, which get the map through SupportMapFragment.getMapAsync. See
// SupportMapFragment. Only the members this project and android-maps-utils call, written from
// their callers.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** The map of a SupportMapFragment, over its placeholder view. */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MapStyleOptions mapStyle;
    private boolean idlePending;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(View view, GoogleMapOptions options) {
        this.view = view;
        if (options != null && options.getCamera() != null) camera = options.getCamera();
        if (options != null && options.getMapType() != -1) mapType = options.getMapType();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /** The mapping between the view's pixels and the map, for the camera as it is now. */
    public final Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void moveCamera(CameraUpdate update) {
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        camera = apply(update);
        idleLater();
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** The camera reaches the update's position on the main looper; then the callback finishes. */
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        main.post(() -> {
            camera = apply(update);
            if (callback != null) callback.onFinish();
            idleLater();
        });
    }

    private void idleLater() {
        if (idlePending) return;
        idlePending = true;
        main.post(() -> {
            idlePending = false;
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    /** The camera after [update]: bounds are centred and zoomed to fit the view (or the given box). */
    private CameraPosition apply(CameraUpdate update) {
        if (update.position != null) return update.position;
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            int width = (update.width > 0 ? update.width : view.getWidth()) - 2 * update.padding;
            int height = (update.height > 0 ? update.height : view.getHeight()) - 2 * update.padding;
            if (width > 0 && height > 0) zoom = fit(update.bounds, width, height);
        }
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }

    /** The largest zoom at which the bounds fit into [width] x [height] pixels. */
    private static float fit(LatLngBounds bounds, int width, int height) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360;
        double degreesPerPixel = Math.max(latSpan / height, lngSpan / width);
        if (degreesPerPixel <= 0) return MAX_ZOOM;
        double zoom = Math.log(360.0 / (256.0 * degreesPerPixel)) / Math.log(2);
        return (float) Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public final void clear() {
        markers.clear();
        polylines.clear();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The map has nothing to load: the callback runs on the main looper. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) main.post(callback::onMapLoaded);
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        infoWindowLongClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** For tests: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** For tests: the polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** For tests: the style set last, or null. */
    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    /**
     * For tests: a tap on [marker]. Unless the marker click listener consumes it, the camera moves
     * to the marker and its info window opens (when it has a title), as the real map does.
     */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        if (marker.getTitle() != null) marker.showInfoWindow();
    }

    /** For tests: a tap on [marker]'s open info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** For tests: a tap on the map at [location]. */
    public void clickMap(LatLng location) {
        if (mapClickListener != null) mapClickListener.onMapClick(location);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface InfoWindowAdapter {
        View getInfoContents(Marker marker);

        View getInfoWindow(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng location);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }
}
