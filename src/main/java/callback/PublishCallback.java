package callback;

import java.io.File;

/**
 * Hears how publishing a composed post ends: sent, refused by the server, or an image that could
 * not be uploaded.
 */
public interface PublishCallback {
    void onSuccess();

    void onError(String reason);

    void onFailure(File image, Exception exception);
}
