/*
 * Binds the message details layout to typed fields: inflate builds the view tree and hands it to
 * bind, which looks up the recipients and to-label text views beneath the root and stores them
 * with the root ConstraintLayout. Either static method can be the entry point; bind alone suits a
 * view tree inflated elsewhere. A missing child stops binding with a NullPointerException naming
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ComponentDetailsMessageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView recipients;

    @NonNull
    public final TextView toLabel;

    private ComponentDetailsMessageBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView recipients, @NonNull TextView toLabel) {
        this.rootLayout = rootLayout;
        this.recipients = recipients;
        this.toLabel = toLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ComponentDetailsMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater keeps the parent only as the source of layout parameters,
        // and the view is added at most once, below, when attachToParent asks for it. A true flag
        // therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.component_details_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentDetailsMessageBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.recipients;
            TextView recipients = ViewBindings.findChildViewById(rootView, id);
            if (recipients == null) {
                break missingId;
            }

            id = R.id.to_label;
            TextView toLabel = ViewBindings.findChildViewById(rootView, id);
            if (toLabel == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other root type
            // fails here with ClassCastException.
            return new ComponentDetailsMessageBinding((ConstraintLayout) rootView, recipients,
                    toLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
