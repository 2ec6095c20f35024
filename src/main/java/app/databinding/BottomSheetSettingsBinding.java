/*
 * Gives typed access to the views of the settings bottom sheet, whose top-level view is a
 * NestedScrollView. Callers get an instance in one of two ways: through inflate, which builds
 * R.layout.bottomsheet_settings and passes its root on, or through bind, which takes an existing
 * root. bind looks up the forty-five required children by id in a fixed order. It then either
 * hands all of them to the private constructor or throws, naming the first id it could not find.
 * Every field is final and set once, so a binding never changes which views it points to.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Implements ViewBinding, so code that only knows the interface can still reach the top-level view
 * through getRoot.
 */
public final class BottomSheetSettingsBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same object bind received, cast to
     * NestedScrollView.
     */
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final TextView about;

    @NonNull
    public final ImageView cellularUploadIcon;

    @NonNull
    public final SwitchCompat cellularUploadSwitch;

    @NonNull
    public final LinearLayout changePasswordGroup;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final Spinner countryCodeSpinner;

    @NonNull
    public final TextView countryCodeTitle;

    @NonNull
    public final Chip defaultChoice;

    @NonNull
    public final LinearLayout helpGroup;

    @NonNull
    public final Chip imperialChoice;

    @NonNull
    public final LinearLayout inviteGroup;

    @NonNull
    public final TextView keepScreenAwakeExplanation;

    /**
     * A Guideline is a ConstraintLayout positioning helper that draws nothing, yet bind still
     * treats a missing one as an error.
     */
    @NonNull
    public final Guideline leftGutter;

    @NonNull
    public final LinearLayout logoutGroup;

    @NonNull
    public final TextView mapMarkersExplanation;

    @NonNull
    public final LinearLayout mapMarkersGroup;

    @NonNull
    public final ImageView mapMarkersIcon;

    @NonNull
    public final SwitchCompat mapMarkersSwitch;

    @NonNull
    public final TextView mapSettingsTitle;

    @NonNull
    public final ChipGroup mapTypeChoice;

    @NonNull
    public final Chip metricChoice;

    @NonNull
    public final SwitchCompat mqttSwitch;

    @NonNull
    public final TextView mqttTitle;

    @NonNull
    public final LinearLayout privacyTermsGroup;

    @NonNull
    public final LinearLayout rateUsGroup;

    @NonNull
    public final Guideline rightGutter;

    @NonNull
    public final Chip satelliteChoice;

    @NonNull
    public final LinearLayout screenActiveGroup;

    @NonNull
    public final ImageView screenActiveIcon;

    @NonNull
    public final SwitchCompat screenActiveSwitch;

    @NonNull
    public final TextView showGroupExplanation;

    @NonNull
    public final LinearLayout showGroupGroup;

    @NonNull
    public final ImageView showGroupIcon;

    @NonNull
    public final SwitchCompat showGroupSwitch;

    @NonNull
    public final LinearLayout storeGroup;

    @NonNull
    public final LinearLayout supportGroup;

    @NonNull
    public final Chip terrainChoice;

    /**
     * Declared as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View titleDivider;

    @NonNull
    public final ChipGroup unitsChoice;

    @NonNull
    public final TextView unitsChoiceExplanation;

    @NonNull
    public final LinearLayout uploadGroup;

    @NonNull
    public final TextView userPreferences;

    @NonNull
    public final LinearLayout versionGroup;

    @NonNull
    public final TextView versionValue;

    @NonNull
    public final LinearLayout whatsnewGroup;

    /**
     * Private, so bind is the only way to build an instance; the constructor does no checks of its
     * own and relies on bind having found every view. Arguments must come in exactly this order,
     * because neighbours often share a type (privacyTermsGroup and rateUsGroup are both
     * LinearLayout) and a swap would compile without error.
     */
    private BottomSheetSettingsBinding(@NonNull NestedScrollView root, @NonNull TextView about,
            @NonNull ImageView cellularUploadIcon, @NonNull SwitchCompat cellularUploadSwitch,
            @NonNull LinearLayout changePasswordGroup, @NonNull ImageView closeButton,
            @NonNull Spinner countryCodeSpinner, @NonNull TextView countryCodeTitle,
            @NonNull Chip defaultChoice, @NonNull LinearLayout helpGroup,
            @NonNull Chip imperialChoice, @NonNull LinearLayout inviteGroup,
            @NonNull TextView keepScreenAwakeExplanation, @NonNull Guideline leftGutter,
            @NonNull LinearLayout logoutGroup, @NonNull TextView mapMarkersExplanation,
            @NonNull LinearLayout mapMarkersGroup, @NonNull ImageView mapMarkersIcon,
            @NonNull SwitchCompat mapMarkersSwitch, @NonNull TextView mapSettingsTitle,
            @NonNull ChipGroup mapTypeChoice, @NonNull Chip metricChoice,
            @NonNull SwitchCompat mqttSwitch, @NonNull TextView mqttTitle,
            @NonNull LinearLayout privacyTermsGroup, @NonNull LinearLayout rateUsGroup,
            @NonNull Guideline rightGutter, @NonNull Chip satelliteChoice,
            @NonNull LinearLayout screenActiveGroup, @NonNull ImageView screenActiveIcon,
            @NonNull SwitchCompat screenActiveSwitch, @NonNull TextView showGroupExplanation,
            @NonNull LinearLayout showGroupGroup, @NonNull ImageView showGroupIcon,
            @NonNull SwitchCompat showGroupSwitch, @NonNull LinearLayout storeGroup,
            @NonNull LinearLayout supportGroup, @NonNull Chip terrainChoice,
            @NonNull View titleDivider, @NonNull ChipGroup unitsChoice,
            @NonNull TextView unitsChoiceExplanation, @NonNull LinearLayout uploadGroup,
            @NonNull TextView userPreferences, @NonNull LinearLayout versionGroup,
            @NonNull TextView versionValue, @NonNull LinearLayout whatsnewGroup) {
        this.root = root;
        this.about = about;
        this.cellularUploadIcon = cellularUploadIcon;
        this.cellularUploadSwitch = cellularUploadSwitch;
        this.changePasswordGroup = changePasswordGroup;
        this.closeButton = closeButton;
        this.countryCodeSpinner = countryCodeSpinner;
        this.countryCodeTitle = countryCodeTitle;
        this.defaultChoice = defaultChoice;
        this.helpGroup = helpGroup;
        this.imperialChoice = imperialChoice;
        this.inviteGroup = inviteGroup;
        this.keepScreenAwakeExplanation = keepScreenAwakeExplanation;
        this.leftGutter = leftGutter;
        this.logoutGroup = logoutGroup;
        this.mapMarkersExplanation = mapMarkersExplanation;
        this.mapMarkersGroup = mapMarkersGroup;
        this.mapMarkersIcon = mapMarkersIcon;
        this.mapMarkersSwitch = mapMarkersSwitch;
        this.mapSettingsTitle = mapSettingsTitle;
        this.mapTypeChoice = mapTypeChoice;
        this.metricChoice = metricChoice;
        this.mqttSwitch = mqttSwitch;
        this.mqttTitle = mqttTitle;
        this.privacyTermsGroup = privacyTermsGroup;
        this.rateUsGroup = rateUsGroup;
        this.rightGutter = rightGutter;
        this.satelliteChoice = satelliteChoice;
        this.screenActiveGroup = screenActiveGroup;
        this.screenActiveIcon = screenActiveIcon;
        this.screenActiveSwitch = screenActiveSwitch;
        this.showGroupExplanation = showGroupExplanation;
        this.showGroupGroup = showGroupGroup;
        this.showGroupIcon = showGroupIcon;
        this.showGroupSwitch = showGroupSwitch;
        this.storeGroup = storeGroup;
        this.supportGroup = supportGroup;
        this.terrainChoice = terrainChoice;
        this.titleDivider = titleDivider;
        this.unitsChoice = unitsChoice;
        this.unitsChoiceExplanation = unitsChoiceExplanation;
        this.uploadGroup = uploadGroup;
        this.userPreferences = userPreferences;
        this.versionGroup = versionGroup;
        this.versionValue = versionValue;
        this.whatsnewGroup = whatsnewGroup;
    }

    /**
     * Returns the top-level NestedScrollView under which bind found every child field.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * Creates the layout and binds it in one step, returning a binding whose root is the newly
     * inflated sheet rather than the parent.
     */
    @NonNull
    public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false, even when attaching, because LayoutInflater.inflate returns the
        // parent instead of the new root when asked to attach. bind needs the layout's own root to
        // search its children and cast it. Passing parent still lets the inflater build layout
        // params that suit that parent.
        View root = inflater.inflate(R.layout.bottomsheet_settings, parent, false);
        if (attachToParent) {
            // If parent is null while attachToParent is true, this call throws
            // NullPointerException before any binding is made.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds a binding over a view tree that is already inflated. rootView must be the layout's
     * NestedScrollView: the lookups search the views beneath it, and the final cast fails for any
     * other root class.
     */
    @NonNull
    public static BottomSheetSettingsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out with its id.
        int id;
        // id always holds the last id tried, so after a break it names the view that was not
        // found. On success the block returns, and the code after it is never reached.
        missingId: {
            id = R.id.about;
            // findChildViewById is generic and takes its result type from the variable it is
            // assigned to. A view that exists with this id but has another class therefore fails
            // with ClassCastException here, instead of being reported as missing.
            TextView about = ViewBindings.findChildViewById(rootView, id);
            if (about == null) {
                break missingId;
            }

            // The order of these blocks decides which id is reported when several are absent: only
            // the first missing one in this sequence is named, and no later lookups run.
            id = R.id.cellular_upload_icon;
            ImageView cellularUploadIcon = ViewBindings.findChildViewById(rootView, id);
            if (cellularUploadIcon == null) {
                break missingId;
            }

            id = R.id.cellular_upload_switch;
            SwitchCompat cellularUploadSwitch = ViewBindings.findChildViewById(rootView, id);
            if (cellularUploadSwitch == null) {
                break missingId;
            }

            id = R.id.change_password_group;
            LinearLayout changePasswordGroup = ViewBindings.findChildViewById(rootView, id);
            if (changePasswordGroup == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.country_code_spinner;
            Spinner countryCodeSpinner = ViewBindings.findChildViewById(rootView, id);
            if (countryCodeSpinner == null) {
                break missingId;
            }

            id = R.id.country_code_title;
            TextView countryCodeTitle = ViewBindings.findChildViewById(rootView, id);
            if (countryCodeTitle == null) {
                break missingId;
            }

            id = R.id.default_choice;
            Chip defaultChoice = ViewBindings.findChildViewById(rootView, id);
            if (defaultChoice == null) {
                break missingId;
            }

            id = R.id.help_group;
            LinearLayout helpGroup = ViewBindings.findChildViewById(rootView, id);
            if (helpGroup == null) {
                break missingId;
            }

            id = R.id.imperial_choice;
            Chip imperialChoice = ViewBindings.findChildViewById(rootView, id);
            if (imperialChoice == null) {
                break missingId;
            }

            id = R.id.invite_group;
            LinearLayout inviteGroup = ViewBindings.findChildViewById(rootView, id);
            if (inviteGroup == null) {
                break missingId;
            }

            id = R.id.keep_screen_awake_explanation;
            TextView keepScreenAwakeExplanation = ViewBindings.findChildViewById(rootView, id);
            if (keepScreenAwakeExplanation == null) {
                break missingId;
            }

            // Same rule as for visible views: a layout without this guideline's id stops the bind.
            id = R.id.left_gutter;
            Guideline leftGutter = ViewBindings.findChildViewById(rootView, id);
            if (leftGutter == null) {
                break missingId;
            }

            id = R.id.logout_group;
            LinearLayout logoutGroup = ViewBindings.findChildViewById(rootView, id);
            if (logoutGroup == null) {
                break missingId;
            }

            id = R.id.map_markers_explanation;
            TextView mapMarkersExplanation = ViewBindings.findChildViewById(rootView, id);
            if (mapMarkersExplanation == null) {
                break missingId;
            }

            id = R.id.map_markers_group;
            LinearLayout mapMarkersGroup = ViewBindings.findChildViewById(rootView, id);
            if (mapMarkersGroup == null) {
                break missingId;
            }

            id = R.id.map_markers_icon;
            ImageView mapMarkersIcon = ViewBindings.findChildViewById(rootView, id);
            if (mapMarkersIcon == null) {
                break missingId;
            }

            id = R.id.map_markers_switch;
            SwitchCompat mapMarkersSwitch = ViewBindings.findChildViewById(rootView, id);
            if (mapMarkersSwitch == null) {
                break missingId;
            }

            id = R.id.map_settings_title;
            TextView mapSettingsTitle = ViewBindings.findChildViewById(rootView, id);
            if (mapSettingsTitle == null) {
                break missingId;
            }

            id = R.id.map_type_choice;
            ChipGroup mapTypeChoice = ViewBindings.findChildViewById(rootView, id);
            if (mapTypeChoice == null) {
                break missingId;
            }

            id = R.id.metric_choice;
            Chip metricChoice = ViewBindings.findChildViewById(rootView, id);
            if (metricChoice == null) {
                break missingId;
            }

            id = R.id.mqtt_switch;
            SwitchCompat mqttSwitch = ViewBindings.findChildViewById(rootView, id);
            if (mqttSwitch == null) {
                break missingId;
            }

            id = R.id.mqtt_title;
            TextView mqttTitle = ViewBindings.findChildViewById(rootView, id);
            if (mqttTitle == null) {
                break missingId;
            }

            id = R.id.privacy_terms_group;
            LinearLayout privacyTermsGroup = ViewBindings.findChildViewById(rootView, id);
            if (privacyTermsGroup == null) {
                break missingId;
            }

            id = R.id.rate_us_group;
            LinearLayout rateUsGroup = ViewBindings.findChildViewById(rootView, id);
            if (rateUsGroup == null) {
                break missingId;
            }

            id = R.id.right_gutter;
            Guideline rightGutter = ViewBindings.findChildViewById(rootView, id);
            if (rightGutter == null) {
                break missingId;
            }

            id = R.id.satellite_choice;
            Chip satelliteChoice = ViewBindings.findChildViewById(rootView, id);
            if (satelliteChoice == null) {
                break missingId;
            }

            id = R.id.screen_active_group;
            LinearLayout screenActiveGroup = ViewBindings.findChildViewById(rootView, id);
            if (screenActiveGroup == null) {
                break missingId;
            }

            id = R.id.screen_active_icon;
            ImageView screenActiveIcon = ViewBindings.findChildViewById(rootView, id);
            if (screenActiveIcon == null) {
                break missingId;
            }

            id = R.id.screen_active_switch;
            SwitchCompat screenActiveSwitch = ViewBindings.findChildViewById(rootView, id);
            if (screenActiveSwitch == null) {
                break missingId;
            }

            id = R.id.show_group_explanation;
            TextView showGroupExplanation = ViewBindings.findChildViewById(rootView, id);
            if (showGroupExplanation == null) {
                break missingId;
            }

            id = R.id.show_group_group;
            LinearLayout showGroupGroup = ViewBindings.findChildViewById(rootView, id);
            if (showGroupGroup == null) {
                break missingId;
            }

            id = R.id.show_group_icon;
            ImageView showGroupIcon = ViewBindings.findChildViewById(rootView, id);
            if (showGroupIcon == null) {
                break missingId;
            }

            id = R.id.show_group_switch;
            SwitchCompat showGroupSwitch = ViewBindings.findChildViewById(rootView, id);
            if (showGroupSwitch == null) {
                break missingId;
            }

            id = R.id.store_group;
            LinearLayout storeGroup = ViewBindings.findChildViewById(rootView, id);
            if (storeGroup == null) {
                break missingId;
            }

            id = R.id.support_group;
            LinearLayout supportGroup = ViewBindings.findChildViewById(rootView, id);
            if (supportGroup == null) {
                break missingId;
            }

            id = R.id.terrain_choice;
            Chip terrainChoice = ViewBindings.findChildViewById(rootView, id);
            if (terrainChoice == null) {
                break missingId;
            }

            // Typed as View, so this lookup succeeds for a view of any class with this id and
            // cannot fail on a type mismatch.
            id = R.id.title_divider;
            View titleDivider = ViewBindings.findChildViewById(rootView, id);
            if (titleDivider == null) {
                break missingId;
            }

            id = R.id.units_choice;
            ChipGroup unitsChoice = ViewBindings.findChildViewById(rootView, id);
            if (unitsChoice == null) {
                break missingId;
            }

            id = R.id.units_choice_explanation;
            TextView unitsChoiceExplanation = ViewBindings.findChildViewById(rootView, id);
            if (unitsChoiceExplanation == null) {
                break missingId;
            }

            id = R.id.upload_group;
            LinearLayout uploadGroup = ViewBindings.findChildViewById(rootView, id);
            if (uploadGroup == null) {
                break missingId;
            }

            id = R.id.user_preferences;
            TextView userPreferences = ViewBindings.findChildViewById(rootView, id);
            if (userPreferences == null) {
                break missingId;
            }

            id = R.id.version_group;
            LinearLayout versionGroup = ViewBindings.findChildViewById(rootView, id);
            if (versionGroup == null) {
                break missingId;
            }

            id = R.id.version_value;
            TextView versionValue = ViewBindings.findChildViewById(rootView, id);
            if (versionValue == null) {
                break missingId;
            }

            // Last lookup. Reaching the return below proves all forty-five children were found,
            // which is what makes the @NonNull fields hold.
            id = R.id.whatsnew_group;
            LinearLayout whatsnewGroup = ViewBindings.findChildViewById(rootView, id);
            if (whatsnewGroup == null) {
                break missingId;
            }

            // The cast comes after all lookups. A wrong root class with every child present fails
            // here with ClassCastException, while a missing child is reported first as a
            // NullPointerException.
            return new BottomSheetSettingsBinding((NestedScrollView) rootView, about,
                    cellularUploadIcon, cellularUploadSwitch, changePasswordGroup, closeButton,
                    countryCodeSpinner, countryCodeTitle, defaultChoice, helpGroup, imperialChoice,
                    inviteGroup, keepScreenAwakeExplanation, leftGutter, logoutGroup,
                    mapMarkersExplanation, mapMarkersGroup, mapMarkersIcon, mapMarkersSwitch,
                    mapSettingsTitle, mapTypeChoice, metricChoice, mqttSwitch, mqttTitle,
                    privacyTermsGroup, rateUsGroup, rightGutter, satelliteChoice, screenActiveGroup,
                    screenActiveIcon, screenActiveSwitch, showGroupExplanation, showGroupGroup,
                    showGroupIcon, showGroupSwitch, storeGroup, supportGroup, terrainChoice,
                    titleDivider, unitsChoice, unitsChoiceExplanation, uploadGroup, userPreferences,
                    versionGroup, versionValue, whatsnewGroup);
        }
        // getResourceName returns the full name in package:type/entry form. For example, if
        // close_button were absent, the four lookups before it would succeed, id would end as
        // R.id.close_button, and the message would end in :id/close_button.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so no caller ever holds a binding with an unset
        // field. The exception type is NullPointerException even though no null was dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
