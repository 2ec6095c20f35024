/*
 * Binds the story loader layout: a RelativeLayout root holding a Header, a loading LinearLayout, a
 * RemedyView and a DetailStoryViewport. inflate creates the view detached, attaches it on request
 * and hands it to bind. bind looks up the four children in order and either builds the binding
 * with all four or throws a NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.content.component.DetailStoryViewport;
import com.seltezo.esrandroid.uicomponents.header.Header;
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView;

public final class StoryLoaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Header header;

    @NonNull
    public final LinearLayout loading;

    @NonNull
    public final RemedyView remedyView;

    @NonNull
    public final DetailStoryViewport storyViewport;

    /**
     * The constructor is private and is reached only through bind, after every lookup succeeds.
     */
    private StoryLoaderBinding(@NonNull RelativeLayout rootView, @NonNull Header header,
            @NonNull LinearLayout loading, @NonNull RemedyView remedyView,
            @NonNull DetailStoryViewport storyViewport) {
        this.rootView = rootView;
        this.header = header;
        this.loading = loading;
        this.remedyView = remedyView;
        this.storyViewport = storyViewport;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoryLoaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout parameters come from the parent even though attaching is deferred. Attaching with
        // a null parent would fail on the addView call.
        View root = inflater.inflate(R.layout.fragment_storyloader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoryLoaderBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.header;
            // Header, RemedyView and DetailStoryViewport are typed lookups. Each one also requires
            // the found view's class to match, or the assignment throws ClassCastException.
            Header header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.loading;
            LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.remedy_view;
            RemedyView remedyView = ViewBindings.findChildViewById(rootView, id);
            if (remedyView == null) {
                break missingId;
            }

            id = R.id.story_viewport;
            DetailStoryViewport storyViewport = ViewBindings.findChildViewById(rootView, id);
            if (storyViewport == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only once all four children exist.
            return new StoryLoaderBinding((RelativeLayout) rootView, header, loading, remedyView,
                    storyViewport);
        }
        // id still names the lookup that failed. If header and loading are found but remedy_view
        // is not, remedy_view is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
