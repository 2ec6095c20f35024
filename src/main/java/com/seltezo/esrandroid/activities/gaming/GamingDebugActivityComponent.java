/*
 * Declares the single method a component implements to inject a GamingDebugActivity.
 */
package com.seltezo.esrandroid.activities.gaming;

public interface GamingDebugActivityComponent {

    void injectGamingDebugActivity(GamingDebugActivity activity);
}
