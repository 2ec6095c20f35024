/*
 * Declares the single method a component implements to inject a GamingLeaderboardActivity.
 */
package com.seltezo.esrandroid.activities.gaming;

public interface GamingLeaderboardActivityComponent {

    void injectGamingLeaderboardActivity(GamingLeaderboardActivity activity);
}
