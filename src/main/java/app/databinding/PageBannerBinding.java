/*
 * Binds the page banner layout. inflate builds the view, optionally attaches it to a parent, and
 * calls bind, which collects the button, two text views and an image under a ConstraintLayout
 * root. Lookups run in the order action, body, image, title. The first absent one ends the search
 * and its resource name goes into a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class PageBannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton action;

    @NonNull
    public final TextView body;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView title;

    /**
     * The constructor is private, so only bind creates an instance, after all four views are
     * found.
     */
    private PageBannerBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton action,
            @NonNull TextView body, @NonNull ImageView image, @NonNull TextView title) {
        this.rootView = rootView;
        this.action = action;
        this.body = body;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PageBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here. Attachment happens below, so when
        // attachToParent is true the parent must not be null.
        View root = inflater.inflate(R.layout.component_page_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PageBannerBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.action;
            MaterialButton action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            id = R.id.body;
            TextView body = ViewBindings.findChildViewById(rootView, id);
            if (body == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // All four lookups have passed. The root is cast to ConstraintLayout only now, so a
            // wrong root type fails with ClassCastException only after the children were checked.
            return new PageBannerBinding((ConstraintLayout) rootView, action, body, image, title);
        }
        // id names the failed lookup. For example, a layout that lacks title but holds the other
        // three views reports the title id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
