package listeners;

import route.RouteListener;

/**
 * A route composer as the RoutePicker dialog sees it.
 */
public interface RoutePickerListener extends RouteListener {
}
