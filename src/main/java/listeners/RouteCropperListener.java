package listeners;

import route.RouteCropListener;

/**
 * A route composer as the RouteCropper dialog sees it.
 */
public interface RouteCropperListener extends RouteCropListener {
}
