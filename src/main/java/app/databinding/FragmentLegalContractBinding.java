/*
 * Binds the legal contract layout: a LinearLayout root holding an app bar and toolbar, the
 * document text, a loading progress bar, an accept container, a confirmation switch with its text,
 * and an accept button. inflate creates the tree detached, attaches it when asked and hands it to
 * bind. bind resolves the eight children in order and builds the binding only if all are present.
 * A missing child ends binding with a NullPointerException naming that child's resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentLegalContractBinding implements ViewBinding {
    /**
     * Unlike the other bindings here, the root field is named rootView. It is the same
     * LinearLayout that getRoot returns, and it is unrelated to the rootView parameter of the
     * static bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton acceptButton;

    @NonNull
    public final ConstraintLayout acceptContainer;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final TextView documentText;

    /**
     * This binding uses SwitchMaterial, while the detail binding uses SwitchCompat. The layout
     * must declare this exact class or the lookup's cast fails.
     */
    @NonNull
    public final SwitchMaterial explicitConfirmationSwitch;

    @NonNull
    public final TextView explicitConfirmationText;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final MaterialToolbar toolbar;

    private FragmentLegalContractBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton acceptButton, @NonNull ConstraintLayout acceptContainer,
            @NonNull AppBarLayout appBarLayout, @NonNull TextView documentText,
            @NonNull SwitchMaterial explicitConfirmationSwitch,
            @NonNull TextView explicitConfirmationText, @NonNull ProgressBar loading,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.acceptContainer = acceptContainer;
        this.appBarLayout = appBarLayout;
        this.documentText = documentText;
        this.explicitConfirmationSwitch = explicitConfirmationSwitch;
        this.explicitConfirmationText = explicitConfirmationText;
        this.loading = loading;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLegalContractBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false in the inflate call, so the parent only lends layout parameters. The
        // addView below attaches when attachToParent is true and needs a non-null parent then.
        View root = inflater.inflate(R.layout.fragment_legal_contract, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLegalContractBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.accept_button;
            // Each lookup searches under rootView and yields null when the id is absent. That
            // sends control to the throw below with id still set to the missing resource.
            MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.accept_container;
            ConstraintLayout acceptContainer = ViewBindings.findChildViewById(rootView, id);
            if (acceptContainer == null) {
                break missingId;
            }

            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.document_text;
            TextView documentText = ViewBindings.findChildViewById(rootView, id);
            if (documentText == null) {
                break missingId;
            }

            id = R.id.explicit_confirmation_switch;
            SwitchMaterial explicitConfirmationSwitch = ViewBindings.findChildViewById(rootView, id);
            if (explicitConfirmationSwitch == null) {
                break missingId;
            }

            id = R.id.explicit_confirmation_text;
            TextView explicitConfirmationText = ViewBindings.findChildViewById(rootView, id);
            if (explicitConfirmationText == null) {
                break missingId;
            }

            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The static method's rootView is the parameter, cast here to LinearLayout. A layout
            // whose root is another type fails with ClassCastException.
            return new FragmentLegalContractBinding((LinearLayout) rootView, acceptButton,
                    acceptContainer, appBarLayout, documentText, explicitConfirmationSwitch,
                    explicitConfirmationText, loading, toolbar);
        }
        // getResourceName resolves the stored id to its full package:type/name form, so the
        // message names the missing view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
