/*
 * Holds references to the six child views of the launch_screen layout, with a RelativeLayout as
 * its root. inflate inflates the layout, optionally attaches it, and passes it to bind. bind finds
 * each child by id in a fixed order and throws naming the first missing one; otherwise it builds
 * the binding through the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;
import com.jgabrielfreitas.core.BlurImageView;

/**
 * View binding for the {@code launch_screen} layout.
 */
public final class LaunchScreenBinding implements ViewBinding {
    /**
     * Returned by getRoot; the child views are exposed as public final fields.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final BlurImageView backgroundImage;

    @NonNull
    public final ImageView backgroundOverlay;

    @NonNull
    public final MaterialButton login;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final MaterialButton signup;

    @NonNull
    public final MaterialButton takeTheTour;

    private LaunchScreenBinding(
            @NonNull RelativeLayout root,
            @NonNull BlurImageView backgroundImage,
            @NonNull ImageView backgroundOverlay,
            @NonNull MaterialButton login,
            @NonNull ImageView logo,
            @NonNull MaterialButton signup,
            @NonNull MaterialButton takeTheTour) {
        this.root = root;
        this.backgroundImage = backgroundImage;
        this.backgroundOverlay = backgroundOverlay;
        this.login = login;
        this.logo = logo;
        this.signup = signup;
        this.takeTheTour = takeTheTour;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static LaunchScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that parent supplies the root's LayoutParams. Attaching
        // happens only through the explicit addView below.
        View root = inflater.inflate(R.layout.launch_screen, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LaunchScreenBinding bind(@NonNull View rootView) {
        // Holds the id of the most recent lookup, so it names the first missing view when control
        // leaves the block.
        int id;
        missingId:
        {
            // The view under background_image must be a BlurImageView. A view of another class
            // throws a ClassCastException at this assignment.
            id = R.id.background_image;
            BlurImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage != null) {
                id = R.id.background_overlay;
                ImageView backgroundOverlay = ViewBindings.findChildViewById(rootView, id);
                if (backgroundOverlay != null) {
                    id = R.id.login;
                    MaterialButton login = ViewBindings.findChildViewById(rootView, id);
                    if (login != null) {
                        id = R.id.logo;
                        ImageView logo = ViewBindings.findChildViewById(rootView, id);
                        if (logo != null) {
                            id = R.id.signup;
                            MaterialButton signup = ViewBindings.findChildViewById(rootView, id);
                            if (signup != null) {
                                id = R.id.take_the_tour;
                                MaterialButton takeTheTour = ViewBindings.findChildViewById(rootView, id);
                                if (takeTheTour != null) {
                                    // The cast requires rootView to be a RelativeLayout, which it
                                    // is when rootView came from inflating launch_screen.
                                    return new LaunchScreenBinding((RelativeLayout) rootView, backgroundImage, backgroundOverlay,
                                            login, logo, signup, takeTheTour);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if signup is absent, id still equals R.id.signup, and the message ends with
        // its resource name ending in id/signup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
