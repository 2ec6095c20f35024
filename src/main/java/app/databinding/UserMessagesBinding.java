/*
 * Binds the user messages screen: a CoordinatorLayout root with a floating action button, a
 * TabLayout, a ViewPager and a MaterialToolbar. inflate creates the view detached, attaches it on
 * request and passes it to bind. bind finds the four children in order and records each id before
 * its lookup. It throws a NullPointerException with the resource name of the first missing id;
 * otherwise all four views are stored.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.seltezo.esrandroid.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class UserMessagesBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton messagesCreateFab;

    @NonNull
    public final TabLayout messagesTabs;

    @NonNull
    public final ViewPager messagesViewpager;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * The constructor is private, so instances exist only after bind has found all four children.
     */
    private UserMessagesBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton messagesCreateFab, @NonNull TabLayout messagesTabs,
            @NonNull ViewPager messagesViewpager, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.messagesCreateFab = messagesCreateFab;
        this.messagesTabs = messagesTabs;
        this.messagesViewpager = messagesViewpager;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserMessagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters. With attachToParent true it must be
        // non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_user_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserMessagesBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.messages_create_fab;
            FloatingActionButton messagesCreateFab = ViewBindings.findChildViewById(rootView, id);
            if (messagesCreateFab == null) {
                break missingId;
            }

            id = R.id.messages_tabs;
            TabLayout messagesTabs = ViewBindings.findChildViewById(rootView, id);
            if (messagesTabs == null) {
                break missingId;
            }

            id = R.id.messages_viewpager;
            ViewPager messagesViewpager = ViewBindings.findChildViewById(rootView, id);
            if (messagesViewpager == null) {
                break missingId;
            }

            // R.id.toolbar is also looked up by the privacy settings binding. Each search runs
            // only under the root passed to its own bind, so the two never pick up each other's
            // toolbar.
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeded, so a missing child is reported
            // before a wrong root type could fail.
            return new UserMessagesBinding((CoordinatorLayout) rootView, messagesCreateFab,
                    messagesTabs, messagesViewpager, toolbar);
        }
        // id is the failed lookup. For example, if the tabs are present but messages_viewpager is
        // absent, the message names messages_viewpager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
