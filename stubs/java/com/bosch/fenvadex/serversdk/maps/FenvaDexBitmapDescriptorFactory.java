// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

public final class FenvaDexBitmapDescriptorFactory {

    private FenvaDexBitmapDescriptorFactory() {
    }

    /** The image of the app's drawable resource with this name. */
    public static FenvaDexBitmapDescriptor fromResource(String resourceName) {
        if (resourceName == null || resourceName.isEmpty()) {
            throw new IllegalArgumentException("Resource name must not be empty");
        }
        return new FenvaDexBitmapDescriptor(resourceName);
    }
}
