// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk.resource;

import android.content.res.Resources;

/**
 * Loads the resources that the SDK ships for its own screens.
 */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance(Resources resources) {
        return new ResourceLoader();
    }

    /**
     * The font file with the given index, or null when there is none. This stand-in ships no
     * fonts, so every index gives null and callers keep their default typeface.
     */
    public byte[] getTypeFace(int index) {
        return null;
    }
}
