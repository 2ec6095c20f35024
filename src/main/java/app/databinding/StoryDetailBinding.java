/*
 * Binds the story detail layout: a RecyclerView, a ViewPager and a DetailStoryActionBar under a
 * ConstraintLayout root. inflate builds the view detached, attaches it on request and calls bind.
 * bind finds the three children in order and throws a NullPointerException naming the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.content.component.DetailStoryActionBar;

public final class StoryDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView content;

    @NonNull
    public final ViewPager gallery;

    /**
     * bind requires the view under story_action_bar to be a DetailStoryActionBar, or the
     * assignment throws ClassCastException.
     */
    @NonNull
    public final DetailStoryActionBar storyActionBar;

    private StoryDetailBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView content,
            @NonNull ViewPager gallery, @NonNull DetailStoryActionBar storyActionBar) {
        this.rootView = rootView;
        this.content = content;
        this.gallery = gallery;
        this.storyActionBar = storyActionBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoryDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here. When attachToParent is true, it must be
        // non-null for the addView below.
        View root = inflater.inflate(R.layout.fragment_storydetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoryDetailBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.content;
            RecyclerView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.gallery;
            ViewPager gallery = ViewBindings.findChildViewById(rootView, id);
            if (gallery == null) {
                break missingId;
            }

            id = R.id.story_action_bar;
            DetailStoryActionBar storyActionBar = ViewBindings.findChildViewById(rootView, id);
            if (storyActionBar == null) {
                break missingId;
            }

            // The root is cast only here, after all three children are found.
            return new StoryDetailBinding((ConstraintLayout) rootView, content, gallery,
                    storyActionBar);
        }
        // id holds whichever lookup failed. For example, if gallery is absent, content was already
        // found and gallery's id is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
