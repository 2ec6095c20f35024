/*
 * Declares the single method a component implements to inject a GameActivity.
 */
package com.seltezo.esrandroid.activities.gaming;

public interface GameActivityComponent {

    void injectGameActivity(GameActivity activity);
}
