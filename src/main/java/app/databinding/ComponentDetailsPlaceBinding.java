/*
 * Binds the place details layout: inflate inflates it without attaching, optionally adds it to the
 * parent, and passes the root to bind. bind fetches the address value, category label, category
 * value and midline guideline in that fixed order. When several are missing, the exception names
 * the first of them, for example category_label before midline. The finished binding holds the
 * root ConstraintLayout and the four children as final fields set once.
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

public final class ComponentDetailsPlaceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView addressValue;

    @NonNull
    public final TextView categoryLabel;

    @NonNull
    public final TextView categoryValue;

    /**
     * A Guideline is a ConstraintLayout helper that positions other children and draws nothing. It
     * is still looked up and required just like the text views.
     */
    @NonNull
    public final Guideline midline;

    private ComponentDetailsPlaceBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView addressValue, @NonNull TextView categoryLabel,
            @NonNull TextView categoryValue, @NonNull Guideline midline) {
        this.rootLayout = rootLayout;
        this.addressValue = addressValue;
        this.categoryLabel = categoryLabel;
        this.categoryValue = categoryValue;
        this.midline = midline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ComponentDetailsPlaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false in the inflate call. The manual addView below is what honours
        // attachToParent, and it needs parent to be non-null when the flag is true.
        View root = inflater.inflate(R.layout.component_details_place, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentDetailsPlaceBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.address_value;
            TextView addressValue = ViewBindings.findChildViewById(rootView, id);
            if (addressValue == null) {
                break missingId;
            }

            id = R.id.category_label;
            TextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
            if (categoryLabel == null) {
                break missingId;
            }

            id = R.id.category_value;
            TextView categoryValue = ViewBindings.findChildViewById(rootView, id);
            if (categoryValue == null) {
                break missingId;
            }

            id = R.id.midline;
            Guideline midline = ViewBindings.findChildViewById(rootView, id);
            if (midline == null) {
                break missingId;
            }

            return new ComponentDetailsPlaceBinding((ConstraintLayout) rootView, addressValue,
                    categoryLabel, categoryValue, midline);
        }
        // This line is only reached through a break, so id holds the resource of the child that
        // came back null. getResourceName turns it into a readable package:type/name string for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
