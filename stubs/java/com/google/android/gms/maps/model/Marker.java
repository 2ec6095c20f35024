// Stand-in for the Maps SDK's marker (com.google.android.gms:play-services-maps), which lives in
// the Play services renderer: here it keeps what the MarkerOptions and later calls set, and draws
// nothing. See com.google.android.gms.maps.SupportMapFragment. Only the members this project and
// android-maps-utils call.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker of a GoogleMap. */
public class Marker {
    private final List<Marker> map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU, anchorV;
    private boolean visible;
    private float zIndex;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; [map] is the map's list of markers, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        visible = options.isVisible();
        zIndex = options.getZIndex();
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
