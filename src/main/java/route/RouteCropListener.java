package route;

import com.seltezo.esrandroid.model.content.create.data.MapRoute;

/**
 * Hears how the RouteCropper dialog ends: confirmed (then the cropped route follows) or cancelled.
 */
public interface RouteCropListener {
    void onConfirming();

    void onRouteCropped(MapRoute route, String routeName);

    void onCancelled();
}
