/*
 * Binds the myspin_ride_recording layout: a LinearLayout root holding an IconView, text views for
 * distance value, distance units and duration, record and end-ride buttons, a RelativeLayout
 * container and a MySpinNavigationBar. Both inflate overloads end in bind. bind looks up each of
 * the eight required children and either returns one binding holding them all or throws naming the
 * first one missing. Every field is final and non-null once built, so code using the binding can
 * reach any view without a null check.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.features.hendrix.view.commons.widgets.IconView;
import com.seltezo.esrandroid.myspin.components.MySpinNavigationBar;

public final class MyspinRideRecordingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final IconView teldaliaIcon;

    @NonNull
    public final TextView distanceUnitsTv;

    @NonNull
    public final TextView distanceValueTv;

    @NonNull
    public final TextView durationTv;

    @NonNull
    public final TextView endRideButton;

    @NonNull
    public final RelativeLayout myspinRecordingContainer;

    @NonNull
    public final MySpinNavigationBar myspinRecordingNavigationBar;

    @NonNull
    public final TextView recordButton;

    private MyspinRideRecordingBinding(@NonNull LinearLayout root,
            @NonNull IconView teldaliaIcon, @NonNull TextView distanceUnitsTv,
            @NonNull TextView distanceValueTv, @NonNull TextView durationTv,
            @NonNull TextView endRideButton, @NonNull RelativeLayout myspinRecordingContainer,
            @NonNull MySpinNavigationBar myspinRecordingNavigationBar,
            @NonNull TextView recordButton) {
        this.root = root;
        this.teldaliaIcon = teldaliaIcon;
        this.distanceUnitsTv = distanceUnitsTv;
        this.distanceValueTv = distanceValueTv;
        this.durationTv = durationTv;
        this.endRideButton = endRideButton;
        this.myspinRecordingContainer = myspinRecordingContainer;
        this.myspinRecordingNavigationBar = myspinRecordingNavigationBar;
        this.recordButton = recordButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MyspinRideRecordingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no layout params are generated for the root and nothing is attached; the
        // caller places getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyspinRideRecordingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and then added by hand, so the binding wraps the
        // LinearLayout root even when attaching. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.myspin_ride_recording, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyspinRideRecordingBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out with its id.
        int id;
        missingId: {
            id = R.id.teldalia_icon;
            // Custom types such as IconView and MySpinNavigationBar are found the same way as
            // plain views. The generic result is cast to the declared type, so a view of another
            // class under this id throws ClassCastException.
            IconView teldaliaIcon = ViewBindings.findChildViewById(rootView, id);
            if (teldaliaIcon == null) {
                break missingId;
            }

            id = R.id.distance_units_tv;
            TextView distanceUnitsTv = ViewBindings.findChildViewById(rootView, id);
            if (distanceUnitsTv == null) {
                break missingId;
            }

            id = R.id.distance_value_tv;
            TextView distanceValueTv = ViewBindings.findChildViewById(rootView, id);
            if (distanceValueTv == null) {
                break missingId;
            }

            id = R.id.duration_tv;
            TextView durationTv = ViewBindings.findChildViewById(rootView, id);
            if (durationTv == null) {
                break missingId;
            }

            id = R.id.end_ride_button;
            TextView endRideButton = ViewBindings.findChildViewById(rootView, id);
            if (endRideButton == null) {
                break missingId;
            }

            id = R.id.my_spin_recording_container;
            RelativeLayout myspinRecordingContainer = ViewBindings.findChildViewById(rootView, id);
            if (myspinRecordingContainer == null) {
                break missingId;
            }

            id = R.id.my_spin_recording_navigation_bar;
            MySpinNavigationBar myspinRecordingNavigationBar = ViewBindings.findChildViewById(rootView, id);
            if (myspinRecordingNavigationBar == null) {
                break missingId;
            }

            id = R.id.record_button;
            TextView recordButton = ViewBindings.findChildViewById(rootView, id);
            if (recordButton == null) {
                break missingId;
            }

            // The order of the lookups decides what is reported: with both duration_tv and
            // record_button absent, duration_tv is checked first and named. The root must be a
            // LinearLayout for this cast.
            return new MyspinRideRecordingBinding((LinearLayout) rootView, teldaliaIcon,
                    distanceUnitsTv, distanceValueTv, durationTv, endRideButton,
                    myspinRecordingContainer, myspinRecordingNavigationBar, recordButton);
        }
        // getResourceName gives the id's full name in package:type/entry form, so the message ends
        // in id/ followed by the missing entry's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
