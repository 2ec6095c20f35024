// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

/**
 * A marker image, named by its drawable resource.
 */
public final class FenvaDexBitmapDescriptor {

    private final String resourceName;

    FenvaDexBitmapDescriptor(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    public String toString() {
        return "FenvaDexBitmapDescriptor(" + resourceName + ")";
    }
}
