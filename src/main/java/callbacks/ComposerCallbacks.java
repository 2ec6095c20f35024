package callbacks;

import com.seltezo.esrandroid.shitlist.Presenter;

/**
 * The host of a composer fragment (ComposeActivity). It is also the fragment's presenter, so the
 * toolbar's close button reaches it through onNavigationClicked.
 */
public interface ComposerCallbacks extends Presenter {
    /** The user confirmed leaving without publishing. */
    void cancel();

    /** The post has been handed to the upload queue. */
    void onPostQueued();

    /** The composer is done and can be closed. */
    void close();
}
