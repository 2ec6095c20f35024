package route;

/**
 * Hears which ride was tapped in a route list.
 */
public interface RouteCallback {
    void onRouteSelected(String rideId);
}
