/*
 * Binds the page header layout, whose ConstraintLayout root doubles as headerLayout, together with
 * a back icon, two side icons and a title. inflate creates the view detached, attaches it on
 * request and delegates to bind. bind casts the root first, then finds the four children in order.
 * It throws a NullPointerException naming the first missing id.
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

public final class PageHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ImageView pageHeaderBack;

    @NonNull
    public final ImageView pageHeaderIconLeft;

    @NonNull
    public final ImageView pageHeaderIconRight;

    @NonNull
    public final TextView pageHeaderTitle;

    private PageHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout headerLayout, @NonNull ImageView pageHeaderBack,
            @NonNull ImageView pageHeaderIconLeft, @NonNull ImageView pageHeaderIconRight,
            @NonNull TextView pageHeaderTitle) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.pageHeaderBack = pageHeaderBack;
        this.pageHeaderIconLeft = pageHeaderIconLeft;
        this.pageHeaderIconRight = pageHeaderIconRight;
        this.pageHeaderTitle = pageHeaderTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PageHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Attaching is done next and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.component_page_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PageHeaderBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // Unlike the other bindings, this cast runs before any child is checked. A root that
            // is not a ConstraintLayout therefore throws ClassCastException even when children are
            // also missing.
            final ConstraintLayout headerLayout = (ConstraintLayout) rootView;
            id = R.id.page_header_back;
            ImageView pageHeaderBack = ViewBindings.findChildViewById(rootView, id);
            if (pageHeaderBack == null) {
                break missingId;
            }

            id = R.id.page_header_icon_left;
            ImageView pageHeaderIconLeft = ViewBindings.findChildViewById(rootView, id);
            if (pageHeaderIconLeft == null) {
                break missingId;
            }

            id = R.id.page_header_icon_right;
            ImageView pageHeaderIconRight = ViewBindings.findChildViewById(rootView, id);
            if (pageHeaderIconRight == null) {
                break missingId;
            }

            id = R.id.page_header_title;
            TextView pageHeaderTitle = ViewBindings.findChildViewById(rootView, id);
            if (pageHeaderTitle == null) {
                break missingId;
            }

            // The cast of rootView here repeats the one above and cannot fail at this point.
            return new PageHeaderBinding((ConstraintLayout) rootView, headerLayout, pageHeaderBack,
                    pageHeaderIconLeft, pageHeaderIconRight, pageHeaderTitle);
        }
        // id is the last value assigned, which is the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
