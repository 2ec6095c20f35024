/*
 * Holds typed references to the seven child views of the message holder layout and to its
 * ConstraintLayout root. inflate creates the layout without attaching it, adds it to the parent on
 * request, then hands the root to bind. bind finds each child by id in a fixed order and builds
 * the object only once all seven are found. The first id not found ends the search and is named in
 * a NullPointerException, so a returned instance has every field set.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class MessageHolderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView author;

    @NonNull
    public final ShapeableImageView avatar;

    @NonNull
    public final TextView date;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView subject;

    @NonNull
    public final TextView summary;

    @NonNull
    public final ImageView unreadIndicator;

    /**
     * The constructor is private, so instances come only through bind or inflate, after all seven
     * lookups have succeeded.
     */
    private MessageHolderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView author,
            @NonNull ShapeableImageView avatar, @NonNull TextView date, @NonNull View divider,
            @NonNull TextView subject, @NonNull TextView summary,
            @NonNull ImageView unreadIndicator) {
        this.rootView = rootView;
        this.author = author;
        this.avatar = avatar;
        this.date = date;
        this.divider = divider;
        this.subject = subject;
        this.summary = summary;
        this.unreadIndicator = unreadIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for it. Attaching
        // is done separately below.
        View root = inflater.inflate(R.layout.component_message_holder, parent, false);
        // When attachToParent is true, parent must be non-null, because it is dereferenced on the
        // next line.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageHolderBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.author;
            TextView author = ViewBindings.findChildViewById(rootView, id);
            if (author == null) {
                break missingId;
            }

            id = R.id.avatar;
            ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.subject;
            TextView subject = ViewBindings.findChildViewById(rootView, id);
            if (subject == null) {
                break missingId;
            }

            id = R.id.summary;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            id = R.id.unread_indicator;
            ImageView unreadIndicator = ViewBindings.findChildViewById(rootView, id);
            if (unreadIndicator == null) {
                break missingId;
            }

            // The root is cast only after every child has been found, so a missing view is
            // reported before a wrong root type could raise ClassCastException.
            return new MessageHolderBinding((ConstraintLayout) rootView, author, avatar, date,
                    divider, subject, summary, unreadIndicator);
        }
        // id still holds the lookup that failed. For example, if author is found but avatar is
        // not, the message names the avatar id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
