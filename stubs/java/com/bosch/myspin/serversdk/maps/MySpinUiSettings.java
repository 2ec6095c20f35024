// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

/**
 * The map's own controls.
 */
public final class MySpinUiSettings {

    private boolean zoomControlsEnabled = true;

    MySpinUiSettings() {
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
