package listeners;

/**
 * A route composer as its list adapter sees it: the ride picker row was tapped.
 */
public interface RidePickerListener extends ComposeListener {
    void onPickRide();
}
