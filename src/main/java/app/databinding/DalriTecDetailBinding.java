/*
 * Binds the fragment_dalritec_detail layout, whose RelativeLayout root holds an app bar with
 * toolbar, a group active status row with switch, a members RecyclerView, an empty-list text and a
 * shimmer layout with its container. inflate creates the tree without attaching it, adds it to the
 * parent only when asked, and passes the root to bind. bind resolves the eleven children in
 * declaration order and builds the binding only when every one is present; otherwise it throws
 * naming the first missing id. The binding keeps no other state, so each bind call makes a new
 * holder over the same views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class DalriTecDetailBinding implements ViewBinding {
    /**
     * Root of the inflated tree, exposed through getRoot. The layout resource must use
     * RelativeLayout as its root type for the cast in bind to pass.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final TextView emptylistTextview;

    @NonNull
    public final TextView groupActiveStatus;

    /**
     * This view is required under its own id, separate from groupActiveStatus and
     * groupActiveSwitch, so the layout must keep all three ids for bind to succeed.
     */
    @NonNull
    public final ConstraintLayout groupActiveStatusLayout;

    @NonNull
    public final SwitchCompat groupActiveSwitch;

    @NonNull
    public final TextView locationVisibility;

    @NonNull
    public final RecyclerView membersList;

    @NonNull
    public final ShimmerFrameLayout rideDetailShimmer;

    @NonNull
    public final LinearLayout shimmerContainer;

    /**
     * Typed only as View, so any widget class under the title_divider id satisfies bind.
     */
    @NonNull
    public final View titleDivider;

    @NonNull
    public final MaterialToolbar toolbar;

    private DalriTecDetailBinding(@NonNull RelativeLayout rootLayout,
            @NonNull AppBarLayout appBarLayout, @NonNull TextView emptylistTextview,
            @NonNull TextView groupActiveStatus, @NonNull ConstraintLayout groupActiveStatusLayout,
            @NonNull SwitchCompat groupActiveSwitch, @NonNull TextView locationVisibility,
            @NonNull RecyclerView membersList, @NonNull ShimmerFrameLayout rideDetailShimmer,
            @NonNull LinearLayout shimmerContainer, @NonNull View titleDivider,
            @NonNull MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.appBarLayout = appBarLayout;
        this.emptylistTextview = emptylistTextview;
        this.groupActiveStatus = groupActiveStatus;
        this.groupActiveStatusLayout = groupActiveStatusLayout;
        this.groupActiveSwitch = groupActiveSwitch;
        this.locationVisibility = locationVisibility;
        this.membersList = membersList;
        this.rideDetailShimmer = rideDetailShimmer;
        this.shimmerContainer = shimmerContainer;
        this.titleDivider = titleDivider;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DalriTecDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching while the parent still supplies layout
        // parameters for the root. The addView below then attaches at most once, and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dalritec_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DalriTecDetailBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.emptylist_textview;
            TextView emptylistTextview = ViewBindings.findChildViewById(rootView, id);
            if (emptylistTextview == null) {
                break missingId;
            }

            id = R.id.group_active_status;
            TextView groupActiveStatus = ViewBindings.findChildViewById(rootView, id);
            if (groupActiveStatus == null) {
                break missingId;
            }

            id = R.id.group_active_status_layout;
            // The assignment fixes the expected type. If the view under this id is of a different
            // class, the generic lookup's cast fails here with ClassCastException rather than
            // returning null.
            ConstraintLayout groupActiveStatusLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupActiveStatusLayout == null) {
                break missingId;
            }

            id = R.id.group_active_switch;
            SwitchCompat groupActiveSwitch = ViewBindings.findChildViewById(rootView, id);
            if (groupActiveSwitch == null) {
                break missingId;
            }

            id = R.id.location_visibility;
            TextView locationVisibility = ViewBindings.findChildViewById(rootView, id);
            if (locationVisibility == null) {
                break missingId;
            }

            id = R.id.members_list;
            RecyclerView membersList = ViewBindings.findChildViewById(rootView, id);
            if (membersList == null) {
                break missingId;
            }

            id = R.id.ride_detail_shimmer;
            // Like every other child here, the shimmer layout is mandatory, so a layout variant
            // without it cannot be bound.
            ShimmerFrameLayout rideDetailShimmer = ViewBindings.findChildViewById(rootView, id);
            if (rideDetailShimmer == null) {
                break missingId;
            }

            id = R.id.shimmer_container;
            LinearLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
            if (shimmerContainer == null) {
                break missingId;
            }

            id = R.id.title_divider;
            View titleDivider = ViewBindings.findChildViewById(rootView, id);
            if (titleDivider == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // All eleven lookups passed, so the holder is built with the root cast to
            // RelativeLayout and the children in constructor order.
            return new DalriTecDetailBinding((RelativeLayout) rootView, appBarLayout,
                    emptylistTextview, groupActiveStatus, groupActiveStatusLayout,
                    groupActiveSwitch, locationVisibility, membersList, rideDetailShimmer,
                    shimmerContainer, titleDivider, toolbar);
        }
        // id still holds the last value set before the break, which is the missing child. For
        // example, a missing toolbar yields its full resource name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
