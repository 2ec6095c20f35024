/*
 * Declares the single method a component implements to inject a PlaceDetailActivity.
 */
package com.seltezo.esrandroid.activities.gaming;

public interface PlaceDetailActivityComponent {

    void injectPlaceDetailActivity(PlaceDetailActivity activity);
}
