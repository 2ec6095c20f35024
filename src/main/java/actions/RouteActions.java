package actions;

import listeners.RidePickerListener;

/**
 * What a route composer does for its list: pick (or re-crop) the ride to post.
 */
public interface RouteActions extends RidePickerListener {
}
