package listeners;

import com.seltezo.esrandroid.model.content.detail.component.PlaceLocation;

import component.ComponentListener;

/**
 * A composer as its list adapter and its location picker see it.
 */
public interface ComposeListener extends ComponentListener {
    /** Scrolls the composer's list to this adapter position. */
    void scrollToPosition(int position);

    /** The location field was tapped; closeZoom asks the picker for a close-up map. */
    void onLocationClick(boolean closeZoom);

    /** The picker reports a location (null when none was found). */
    void onLocationSelected(PlaceLocation placeLocation);
}
