// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

/**
 * A marker image, named by its drawable resource.
 */
public final class MySpinBitmapDescriptor {

    private final String resourceName;

    MySpinBitmapDescriptor(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    public String toString() {
        return "MySpinBitmapDescriptor(" + resourceName + ")";
    }
}
