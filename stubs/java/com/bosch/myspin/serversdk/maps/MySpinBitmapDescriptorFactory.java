// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

public final class MySpinBitmapDescriptorFactory {

    private MySpinBitmapDescriptorFactory() {
    }

    /** The image of the app's drawable resource with this name. */
    public static MySpinBitmapDescriptor fromResource(String resourceName) {
        if (resourceName == null || resourceName.isEmpty()) {
            throw new IllegalArgumentException("Resource name must not be empty");
        }
        return new MySpinBitmapDescriptor(resourceName);
    }
}
