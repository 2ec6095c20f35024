/*
 * Binds the explore screen layout, whose top-level view is a CoordinatorLayout, to its tab strip,
 * toolbar, view pager and a nested binding for the view with id fab_button. inflate builds
 * R.layout.fragment_explore and passes the root to bind. bind looks up the four children in order
 * and throws, naming the first id not found. The fab_button view is handed to FabMenuBinding.bind,
 * so callers reach it through that nested binding instead of as a raw view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.seltezo.esrandroid.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentExploreBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager viewPager;

    /**
     * A binding, not a view: it wraps whatever view carries the id fab_button, and that view's own
     * parts are reached through it.
     */
    @NonNull
    public final FabMenuBinding fab;

    private FragmentExploreBinding(@NonNull CoordinatorLayout root, @NonNull TabLayout tabLayout,
            @NonNull Toolbar toolbar, @NonNull ViewPager viewPager, @NonNull FabMenuBinding fab) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
        this.fab = fab;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False is passed even when attaching, since inflating with attach set returns the parent,
        // and bind must receive the layout's own root. A true attachToParent with a null parent
        // fails on addView.
        View root = inflater.inflate(R.layout.fragment_explore, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentExploreBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out with its id.
        int id;
        missingId: {
            id = R.id.explore_tabs;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.explore_toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.explore_viewpager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Looked up as plain View because it only serves as the root handed to
            // FabMenuBinding.bind.
            id = R.id.fab_button;
            View fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }
            // Any exception from FabMenuBinding.bind propagates straight out of this method,
            // because it sits outside the missing-id reporting below.
            FabMenuBinding binding_fab = FabMenuBinding.bind(fab);

            return new FragmentExploreBinding((CoordinatorLayout) rootView, tabLayout, toolbar,
                    viewPager, binding_fab);
        }
        // Only reached after a break, so id names the first of the four lookups that returned
        // null. For example, if explore_viewpager is missing, it is reported after the tabs and
        // toolbar were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
