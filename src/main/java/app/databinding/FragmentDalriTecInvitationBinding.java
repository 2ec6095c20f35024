/*
 * Binds the invitation layout, a ConstraintLayout with title and explanation texts, group name,
 * user avatar, name and details container, join and decline buttons, a circular progress indicator
 * and left and right gutter guidelines. inflate inflates detached, attaches on request and
 * delegates to bind. bind requires all eleven children and throws at the first absent one, naming
 * its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentDalriTecInvitationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton declineButton;

    @NonNull
    public final TextView explanation;

    @NonNull
    public final TextView groupName;

    @NonNull
    public final MaterialButton joinButton;

    /**
     * The two gutter guidelines are required children even though they only constrain other views.
     * Deleting either from the layout makes bind throw.
     */
    @NonNull
    public final Guideline leftGutter;

    /**
     * The binding sets no visibility itself, so the indicator's initial state is whatever the
     * layout declares.
     */
    @NonNull
    public final CircularProgressIndicator progress;

    @NonNull
    public final Guideline rightGutter;

    @NonNull
    public final TextView title;

    @NonNull
    public final ShapeableImageView userAvatar;

    /**
     * Declared as plain View, so the layout may use any view class for user_details_container
     * without changing this type.
     */
    @NonNull
    public final View userDetailsContainer;

    @NonNull
    public final TextView userName;

    private FragmentDalriTecInvitationBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton declineButton, @NonNull TextView explanation,
            @NonNull TextView groupName, @NonNull MaterialButton joinButton,
            @NonNull Guideline leftGutter, @NonNull CircularProgressIndicator progress,
            @NonNull Guideline rightGutter, @NonNull TextView title,
            @NonNull ShapeableImageView userAvatar, @NonNull View userDetailsContainer,
            @NonNull TextView userName) {
        this.rootLayout = rootLayout;
        this.declineButton = declineButton;
        this.explanation = explanation;
        this.groupName = groupName;
        this.joinButton = joinButton;
        this.leftGutter = leftGutter;
        this.progress = progress;
        this.rightGutter = rightGutter;
        this.title = title;
        this.userAvatar = userAvatar;
        this.userDetailsContainer = userDetailsContainer;
        this.userName = userName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentDalriTecInvitationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here. attachToParent is handled by the explicit addView
        // below, which requires a non-null parent when true.
        View root = inflater.inflate(R.layout.fragment_dalritec_invitation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDalriTecInvitationBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.decline_button;
            // Lookups run in alphabetical id order from decline_button to user_name. A layout
            // missing both join_button and user_name reports join_button.
            MaterialButton declineButton = ViewBindings.findChildViewById(rootView, id);
            if (declineButton == null) {
                break missingId;
            }

            id = R.id.explanation;
            TextView explanation = ViewBindings.findChildViewById(rootView, id);
            if (explanation == null) {
                break missingId;
            }

            id = R.id.group_name;
            TextView groupName = ViewBindings.findChildViewById(rootView, id);
            if (groupName == null) {
                break missingId;
            }

            id = R.id.join_button;
            MaterialButton joinButton = ViewBindings.findChildViewById(rootView, id);
            if (joinButton == null) {
                break missingId;
            }

            id = R.id.left_gutter;
            Guideline leftGutter = ViewBindings.findChildViewById(rootView, id);
            if (leftGutter == null) {
                break missingId;
            }

            id = R.id.progress;
            // A CircularProgressIndicator under this id is required. A different view class there
            // fails the assignment cast with ClassCastException instead of reaching the missing-id
            // path.
            CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.right_gutter;
            Guideline rightGutter = ViewBindings.findChildViewById(rootView, id);
            if (rightGutter == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.user_avatar;
            // ShapeableImageView is the material image view that supports shaped outlines; the
            // binding only stores it.
            ShapeableImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
            if (userAvatar == null) {
                break missingId;
            }

            id = R.id.user_details_container;
            View userDetailsContainer = ViewBindings.findChildViewById(rootView, id);
            if (userDetailsContainer == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            // Every lookup returned non-null, so the root is cast to ConstraintLayout and the
            // eleven children are passed in constructor order.
            return new FragmentDalriTecInvitationBinding((ConstraintLayout) rootView, declineButton,
                    explanation, groupName, joinButton, leftGutter, progress, rightGutter, title,
                    userAvatar, userDetailsContainer, userName);
        }
        // Only the first missing id is reported, so adding one absent view to the layout may
        // reveal the next missing one on the following run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
