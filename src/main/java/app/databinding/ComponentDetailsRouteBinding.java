/*
 * Binds the route details layout, which pairs distance and duration values with their unit labels
 * and a midline guideline inside a root ConstraintLayout. inflate creates the tree detached, adds
 * it to the parent only on request, then delegates to bind, which requires all five children. bind
 * checks them one by one and throws at the first null. A layout lacking both duration_units and
 * midline therefore reports duration_units.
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

public final class ComponentDetailsRouteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Value and unit are held as separate text views, so a caller sets the number and its unit
     * independently.
     */
    @NonNull
    public final TextView distanceUnits;

    @NonNull
    public final TextView distanceValue;

    @NonNull
    public final TextView durationUnits;

    @NonNull
    public final TextView durationValue;

    @NonNull
    public final Guideline midline;

    private ComponentDetailsRouteBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView distanceUnits, @NonNull TextView distanceValue,
            @NonNull TextView durationUnits, @NonNull TextView durationValue,
            @NonNull Guideline midline) {
        this.rootLayout = rootLayout;
        this.distanceUnits = distanceUnits;
        this.distanceValue = distanceValue;
        this.durationUnits = durationUnits;
        this.durationValue = durationValue;
        this.midline = midline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ComponentDetailsRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate never lets the inflater attach. With attachToParent true and a null parent, the
        // addView below throws NullPointerException.
        View root = inflater.inflate(R.layout.component_details_route, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentDetailsRouteBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.distance_units;
            // The lookup searches beneath rootView and returns null rather than throwing, which is
            // what lets each step break out of the labelled block.
            TextView distanceUnits = ViewBindings.findChildViewById(rootView, id);
            if (distanceUnits == null) {
                break missingId;
            }

            id = R.id.distance_value;
            TextView distanceValue = ViewBindings.findChildViewById(rootView, id);
            if (distanceValue == null) {
                break missingId;
            }

            id = R.id.duration_units;
            TextView durationUnits = ViewBindings.findChildViewById(rootView, id);
            if (durationUnits == null) {
                break missingId;
            }

            id = R.id.duration_value;
            TextView durationValue = ViewBindings.findChildViewById(rootView, id);
            if (durationValue == null) {
                break missingId;
            }

            id = R.id.midline;
            Guideline midline = ViewBindings.findChildViewById(rootView, id);
            if (midline == null) {
                break missingId;
            }

            // This line is reached only when all five lookups succeeded. The root must be a
            // ConstraintLayout or the cast throws ClassCastException.
            return new ComponentDetailsRouteBinding((ConstraintLayout) rootView, distanceUnits,
                    distanceValue, durationUnits, durationValue, midline);
        }
        // The local String may share the label's name because Java keeps statement labels and
        // variables in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
