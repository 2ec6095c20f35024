package route;

/**
 * Hears which ride was chosen in the RoutePicker dialog.
 */
public interface RouteListener {
    void onRouteChosen(String rideId);
}
