/*
 * Holds references to the views of the fragment_teldalia_escalation layout, with a
 * ConstraintLayout as its root. Two of the looked-up views are wrapped in their own binding
 * objects, ContactSlotsBinding and FnocActionBinding. inflate inflates the layout and passes it to
 * bind. bind looks up twenty views by id in a fixed order and throws naming the first missing id.
 * Only when every lookup succeeds does the private constructor store the results in final fields,
 * and getRoot exposes the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.slider.Slider;

/**
 * View binding for the {@code fragment_teldalia_escalation} layout.
 */
public final class TeldaliaEscalationBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot; every other field is public final.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * Like every public field here, this is set once by the constructor and is non-null on any
     * constructed binding.
     */
    @NonNull
    public final RelativeLayout cancellationControl;

    /**
     * Filled from the id circular_progress_bar1, so renaming that id in the layout requires the
     * matching change in bind.
     */
    @NonNull
    public final CircularProgressIndicator circularProgressBar;

    @NonNull
    public final TextView crashCancelTitle;

    @NonNull
    public final TextView crashDetected;

    @NonNull
    public final TextView crashInstructional;

    @NonNull
    public final ImageView teldaliaIcon;

    @NonNull
    public final RelativeLayout emergencyContacts;

    @NonNull
    public final TextView escalatedBody;


    @NonNull
    public final TextView escalatedTitle;

    /**
     * Stores a nested binding, not a view. Callers reach the included layout's views through this
     * object's own fields.
     */
    @NonNull
    public final ContactSlotsBinding escalationEmergencyContactNotify;

    @NonNull
    public final ConstraintLayout escalationTitle;

    /**
     * Also a nested binding, built by FnocActionBinding.bind from the view found under
     * fnoc_action.
     */
    @NonNull
    public final FnocActionBinding fnocAction;

    /**
     * A FrameLayout distinct from sliderCancelTeldalia, which is a Material Slider; the two are
     * bound from different ids.
     */
    @NonNull
    public final FrameLayout slider;

    @NonNull
    public final TextView sliderCancel;


    /**
     * Named sliderCancelTeldalia while its id is slider_cancelcrashlight. The field and the id
     * are matched only in bind.
     */
    @NonNull
    public final Slider sliderCancelTeldalia;

    @NonNull
    public final ImageView sponsorImage;

    @NonNull
    public final TextView sponsorText;

    @NonNull
    public final ConstraintLayout sponsoredLogoEscalation;

    @NonNull
    public final TextView timeRemaining;

    @NonNull
    public final ImageView timerCenter;

    /**
     * Private so that instances come only from bind. The parameter order must match bind's
     * positional call, because several parameters share a type and a swap would still compile.
     */
    private TeldaliaEscalationBinding(
            @NonNull ConstraintLayout root,
            @NonNull RelativeLayout cancellationControl,
            @NonNull CircularProgressIndicator circularProgressBar,
            @NonNull TextView crashCancelTitle,
            @NonNull TextView crashDetected,
            @NonNull TextView crashInstructional,
            @NonNull ImageView teldaliaIcon,
            @NonNull RelativeLayout emergencyContacts,
            @NonNull TextView escalatedBody,
            @NonNull TextView escalatedTitle,
            @NonNull ContactSlotsBinding escalationEmergencyContactNotify,
            @NonNull ConstraintLayout escalationTitle,
            @NonNull FnocActionBinding fnocAction,
            @NonNull FrameLayout slider,
            @NonNull TextView sliderCancel,
            @NonNull Slider sliderCancelTeldalia,
            @NonNull ImageView sponsorImage,
            @NonNull TextView sponsorText,
            @NonNull ConstraintLayout sponsoredLogoEscalation,
            @NonNull TextView timeRemaining,
            @NonNull ImageView timerCenter) {
        // Plain assignments with no checks; bind has already ensured that every argument is
        // non-null.
        this.root = root;
        this.cancellationControl = cancellationControl;
        this.circularProgressBar = circularProgressBar;
        this.crashCancelTitle = crashCancelTitle;
        this.crashDetected = crashDetected;
        this.crashInstructional = crashInstructional;
        this.teldaliaIcon = teldaliaIcon;
        this.emergencyContacts = emergencyContacts;
        this.escalatedBody = escalatedBody;
        this.escalatedTitle = escalatedTitle;
        this.escalationEmergencyContactNotify = escalationEmergencyContactNotify;
        this.escalationTitle = escalationTitle;
        this.fnocAction = fnocAction;
        this.slider = slider;
        this.sliderCancel = sliderCancel;
        this.sliderCancelTeldalia = sliderCancelTeldalia;
        this.sponsorImage = sponsorImage;
        this.sponsorText = sponsorText;
        this.sponsoredLogoEscalation = sponsoredLogoEscalation;
        this.timeRemaining = timeRemaining;
        this.timerCenter = timerCenter;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout that bind received as rootView.
        return root;
    }

    /**
     * Inflates fragment_teldalia_escalation and binds it. viewGroup may be null only when
     * attachToRoot is false, since addView is called on it otherwise.
     */
    @NonNull
    public static TeldaliaEscalationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // Passing viewGroup with false lets LayoutInflater build the root's LayoutParams from it
        // without attaching. Attaching is done only by the explicit addView below.
        View view = inflater.inflate(R.layout.fragment_teldalia_escalation, viewGroup, false);
        if (attachToRoot) viewGroup.addView(view);
        // bind runs after the optional addView. A missing view therefore throws with the layout
        // already attached to viewGroup.
        return TeldaliaEscalationBinding.bind(view);
    }

    /**
     * rootView must have a ConstraintLayout as its root, because of the cast on return. The twenty
     * ids are searched for anywhere beneath it.
     */
    @NonNull
    public static TeldaliaEscalationBinding bind(@NonNull View rootView) {

        // Set before each lookup, so when control leaves the block it holds the id of the first
        // view that was not found.
        int id;
        // A failed null check anywhere inside falls through to the throw after this block. The
        // constructor call in the innermost branch is the only successful exit.
        missingId:
        {
            // Lookups stop at the first miss. If cancellation_control is absent, none of the later
            // ids are checked, and only this one is reported.
            id = R.id.cancellation_control;
            RelativeLayout cancellationControl = ViewBindings.findChildViewById(rootView, id);
            if (cancellationControl != null) {
                id = R.id.circular_progress_bar1;
                // A generic lookup, so the view under circular_progress_bar1 must be a
                // CircularProgressIndicator or a ClassCastException is thrown here.
                CircularProgressIndicator circularProgressBar = ViewBindings.findChildViewById(rootView, id);
                if (circularProgressBar != null) {
                    id = R.id.crash_cancel_title;
                    TextView crashCancelTitle = ViewBindings.findChildViewById(rootView, id);
                    if (crashCancelTitle != null) {
                        id = R.id.crash_detected;
                        TextView crashDetected = ViewBindings.findChildViewById(rootView, id);
                        if (crashDetected != null) {
                            id = R.id.crash_instructional;
                            TextView crashInstructional = ViewBindings.findChildViewById(rootView, id);
                            if (crashInstructional != null) {
                                id = R.id.teldalia_icon;
                                ImageView teldaliaIcon = ViewBindings.findChildViewById(rootView, id);
                                if (teldaliaIcon != null) {
                                    id = R.id.emergency_contacts;
                                    RelativeLayout emergencyContacts = ViewBindings.findChildViewById(rootView, id);
                                    if (emergencyContacts != null) {
                                        id = R.id.escalated_body;
                                        TextView escalatedBody = ViewBindings.findChildViewById(rootView, id);
                                        if (escalatedBody != null) {
                                            id = R.id.escalated_title;
                                            TextView escalatedTitle = ViewBindings.findChildViewById(rootView, id);
                                            if (escalatedTitle != null) {
                                                id = R.id.escalation_emergency_contact_notify;
                                                // Fetched as a plain View because it is not stored
                                                // directly. It is only passed to
                                                // ContactSlotsBinding.bind once found.
                                                View escalationEmergencyContactNotifyView = ViewBindings.findChildViewById(rootView, id);
                                                if (escalationEmergencyContactNotifyView != null) {
                                                    // Called outside the null-check chain, so anything
                                                    // ContactSlotsBinding.bind throws escapes this
                                                    // method unchanged. It does not reach the missing-id
                                                    // message below.
                                                    ContactSlotsBinding escalationEmergencyContactNotify = ContactSlotsBinding.bind(escalationEmergencyContactNotifyView);
                                                    // id moves on only after the nested bind returns. A
                                                    // miss from here on is reported under
                                                    // escalation_title or a later id.
                                                    id = R.id.escalation_title;
                                                    ConstraintLayout escalationTitle = ViewBindings.findChildViewById(rootView, id);
                                                    if (escalationTitle != null) {
                                                        id = R.id.fnoc_action;
                                                        // Handled like escalation_emergency_contact_notify:
                                                        // found as a plain View and then handed to its own
                                                        // binding class.
                                                        View fnocActionView = ViewBindings.findChildViewById(rootView, id);
                                                        if (fnocActionView != null) {
                                                            // As with the contact slots, any exception from
                                                            // FnocActionBinding.bind passes straight out of this
                                                            // method.
                                                            FnocActionBinding fnocAction = FnocActionBinding.bind(fnocActionView);
                                                            id = R.id.slider;
                                                            FrameLayout slider = ViewBindings.findChildViewById(rootView, id);
                                                            if (slider != null) {
                                                                id = R.id.slider_cancel;
                                                                TextView sliderCancel = ViewBindings.findChildViewById(rootView, id);
                                                                if (sliderCancel != null) {
                                                                    id = R.id.slider_cancelcrashlight;
                                                                    // The declared Slider type drives the cast, so the
                                                                    // view under slider_cancelcrashlight must be a
                                                                    // Material Slider.
                                                                    Slider sliderCancelTeldalia = ViewBindings.findChildViewById(rootView, id);
                                                                    if (sliderCancelTeldalia != null) {
                                                                        id = R.id.sponsor_image;
                                                                        ImageView sponsorImage = ViewBindings.findChildViewById(rootView, id);
                                                                        if (sponsorImage != null) {
                                                                            id = R.id.sponsor_text;
                                                                            TextView sponsorText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (sponsorText != null) {
                                                                                id = R.id.sponsored_logo_escalation;
                                                                                ConstraintLayout sponsoredLogoEscalation = ViewBindings.findChildViewById(rootView, id);
                                                                                if (sponsoredLogoEscalation != null) {
                                                                                    id = R.id.time_remaining;
                                                                                    TextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (timeRemaining != null) {
                                                                                        id = R.id.timer_center;
                                                                                        ImageView timerCenter = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (timerCenter != null) {
                                                                                            // Reached only after all twenty lookups succeed. The
                                                                                            // cast throws a ClassCastException if rootView is
                                                                                            // not a ConstraintLayout.
                                                                                            return new TeldaliaEscalationBinding((ConstraintLayout) rootView,
                                                                                                    cancellationControl,
                                                                                                    circularProgressBar,
                                                                                                    crashCancelTitle,
                                                                                                    crashDetected,
                                                                                                    crashInstructional,
                                                                                                    teldaliaIcon,
                                                                                                    emergencyContacts,
                                                                                                    escalatedBody,
                                                                                                    escalatedTitle,
                                                                                                    escalationEmergencyContactNotify,
                                                                                                    escalationTitle,
                                                                                                    fnocAction,
                                                                                                    slider,
                                                                                                    sliderCancel,
                                                                                                    sliderCancelTeldalia,
                                                                                                    sponsorImage,
                                                                                                    sponsorText,
                                                                                                    sponsoredLogoEscalation,
                                                                                                    timeRemaining,
                                                                                                    timerCenter);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Resolves the last tried id into its package:type/entry name. For example, if
        // timer_center is missing, id is R.id.timer_center, and the message ends with
        // id/timer_center.
        String missingId = rootView.getResources().getResourceName(id);
        // No binding is returned on this path, so a caller gets either a fully populated binding
        // or this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
