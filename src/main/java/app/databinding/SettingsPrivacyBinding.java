/*
 * Binds the privacy settings screen. Its ScrollView root holds an app bar and toolbar, section
 * titles, description texts, two guidelines, the sell-data switch, an arrow icon and seven
 * LinearLayout groups. inflate creates the layout detached, attaches it to the parent on request,
 * and passes the root to bind. bind looks up twenty children in a fixed order and stops at the
 * first one that is absent, throwing a NullPointerException with its resource name. Only when
 * every lookup succeeds is the root cast and the object built, so no field of a returned instance
 * is null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class SettingsPrivacyBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final TextView eraseDataDescription;

    @NonNull
    public final TextView exportDataDescription;

    /**
     * The guidelines are looked up and required like any other child, so removing one from the
     * layout makes bind throw.
     */
    @NonNull
    public final Guideline leftGutterPrivacy;

    @NonNull
    public final TextView privacyFormsTitle;

    @NonNull
    public final TextView privacySettingsTitle;

    @NonNull
    public final TextView rectifyDataDescription;

    @NonNull
    public final TextView restrictDataDescription;

    @NonNull
    public final Guideline rightGutterPrivacy;

    @NonNull
    public final TextView sellDataDescription;

    @NonNull
    public final SwitchCompat sellDataSwitch;

    @NonNull
    public final ImageView showArrowIcon;

    /**
     * Each of the seven LinearLayout group fields must exist under the root and be a LinearLayout,
     * or bind fails.
     */
    @NonNull
    public final LinearLayout showEraseDataGroup;

    @NonNull
    public final LinearLayout showExportDataGroup;

    @NonNull
    public final LinearLayout showPrivacyPolicyGroup;

    @NonNull
    public final LinearLayout showRectifyDataGroup;

    @NonNull
    public final LinearLayout showRestrictDataGroup;

    @NonNull
    public final LinearLayout showSellDataGroup;

    @NonNull
    public final LinearLayout showTermsOfUseGroup;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * The constructor takes twenty-one arguments in a fixed order that the call in bind must
     * match. Adding a view means changing the field, the parameter, the assignment and that call
     * together.
     */
    private SettingsPrivacyBinding(@NonNull ScrollView rootView, @NonNull AppBarLayout appBarLayout,
            @NonNull TextView eraseDataDescription, @NonNull TextView exportDataDescription,
            @NonNull Guideline leftGutterPrivacy, @NonNull TextView privacyFormsTitle,
            @NonNull TextView privacySettingsTitle, @NonNull TextView rectifyDataDescription,
            @NonNull TextView restrictDataDescription, @NonNull Guideline rightGutterPrivacy,
            @NonNull TextView sellDataDescription, @NonNull SwitchCompat sellDataSwitch,
            @NonNull ImageView showArrowIcon, @NonNull LinearLayout showEraseDataGroup,
            @NonNull LinearLayout showExportDataGroup, @NonNull LinearLayout showPrivacyPolicyGroup,
            @NonNull LinearLayout showRectifyDataGroup, @NonNull LinearLayout showRestrictDataGroup,
            @NonNull LinearLayout showSellDataGroup, @NonNull LinearLayout showTermsOfUseGroup,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.eraseDataDescription = eraseDataDescription;
        this.exportDataDescription = exportDataDescription;
        this.leftGutterPrivacy = leftGutterPrivacy;
        this.privacyFormsTitle = privacyFormsTitle;
        this.privacySettingsTitle = privacySettingsTitle;
        this.rectifyDataDescription = rectifyDataDescription;
        this.restrictDataDescription = restrictDataDescription;
        this.rightGutterPrivacy = rightGutterPrivacy;
        this.sellDataDescription = sellDataDescription;
        this.sellDataSwitch = sellDataSwitch;
        this.showArrowIcon = showArrowIcon;
        this.showEraseDataGroup = showEraseDataGroup;
        this.showExportDataGroup = showExportDataGroup;
        this.showPrivacyPolicyGroup = showPrivacyPolicyGroup;
        this.showRectifyDataGroup = showRectifyDataGroup;
        this.showRestrictDataGroup = showRestrictDataGroup;
        this.showSellDataGroup = showSellDataGroup;
        this.showTermsOfUseGroup = showTermsOfUseGroup;
        this.toolbar = toolbar;
    }

    /**
     * The narrowed return type lets callers use ScrollView methods on the root without casting.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsPrivacyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters only. The view is added afterwards, and
        // attachToParent true with a null parent fails on that addView call.
        View root = inflater.inflate(R.layout.fragment_settings_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsPrivacyBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // The lookup order decides which id is reported when several views are absent. For
            // example, if both erase_data_description and toolbar are gone, only
            // erase_data_description is named, because it is checked earlier.
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.erase_data_description;
            TextView eraseDataDescription = ViewBindings.findChildViewById(rootView, id);
            if (eraseDataDescription == null) {
                break missingId;
            }

            id = R.id.export_data_description;
            TextView exportDataDescription = ViewBindings.findChildViewById(rootView, id);
            if (exportDataDescription == null) {
                break missingId;
            }

            id = R.id.left_gutter_privacy;
            // Guideline is a View subclass, so it is found through the same search as the text and
            // layout children.
            Guideline leftGutterPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (leftGutterPrivacy == null) {
                break missingId;
            }

            id = R.id.privacy_forms_title;
            TextView privacyFormsTitle = ViewBindings.findChildViewById(rootView, id);
            if (privacyFormsTitle == null) {
                break missingId;
            }

            id = R.id.privacy_settings_title;
            TextView privacySettingsTitle = ViewBindings.findChildViewById(rootView, id);
            if (privacySettingsTitle == null) {
                break missingId;
            }

            id = R.id.rectify_data_description;
            TextView rectifyDataDescription = ViewBindings.findChildViewById(rootView, id);
            if (rectifyDataDescription == null) {
                break missingId;
            }

            id = R.id.restrict_data_description;
            TextView restrictDataDescription = ViewBindings.findChildViewById(rootView, id);
            if (restrictDataDescription == null) {
                break missingId;
            }

            id = R.id.right_gutter_privacy;
            Guideline rightGutterPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (rightGutterPrivacy == null) {
                break missingId;
            }

            id = R.id.sell_data_description;
            TextView sellDataDescription = ViewBindings.findChildViewById(rootView, id);
            if (sellDataDescription == null) {
                break missingId;
            }

            id = R.id.sell_data_switch;
            // The result is assigned to a SwitchCompat variable. If the layout places a different
            // widget type under this id, the implicit cast throws ClassCastException rather than
            // reaching the missing-view error. The same holds for every typed lookup here.
            SwitchCompat sellDataSwitch = ViewBindings.findChildViewById(rootView, id);
            if (sellDataSwitch == null) {
                break missingId;
            }

            id = R.id.show_arrow_icon;
            ImageView showArrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (showArrowIcon == null) {
                break missingId;
            }

            id = R.id.show_erase_data_group;
            // The seven group lookups follow the arrow icon and come before the toolbar. A layout
            // missing only groups reports the earliest one in this sequence.
            LinearLayout showEraseDataGroup = ViewBindings.findChildViewById(rootView, id);
            if (showEraseDataGroup == null) {
                break missingId;
            }

            id = R.id.show_export_data_group;
            LinearLayout showExportDataGroup = ViewBindings.findChildViewById(rootView, id);
            if (showExportDataGroup == null) {
                break missingId;
            }

            id = R.id.show_privacy_policy_group;
            LinearLayout showPrivacyPolicyGroup = ViewBindings.findChildViewById(rootView, id);
            if (showPrivacyPolicyGroup == null) {
                break missingId;
            }

            id = R.id.show_rectify_data_group;
            LinearLayout showRectifyDataGroup = ViewBindings.findChildViewById(rootView, id);
            if (showRectifyDataGroup == null) {
                break missingId;
            }

            id = R.id.show_restrict_data_group;
            LinearLayout showRestrictDataGroup = ViewBindings.findChildViewById(rootView, id);
            if (showRestrictDataGroup == null) {
                break missingId;
            }

            id = R.id.show_sell_data_group;
            LinearLayout showSellDataGroup = ViewBindings.findChildViewById(rootView, id);
            if (showSellDataGroup == null) {
                break missingId;
            }

            id = R.id.show_terms_of_use_group;
            LinearLayout showTermsOfUseGroup = ViewBindings.findChildViewById(rootView, id);
            if (showTermsOfUseGroup == null) {
                break missingId;
            }

            // The toolbar id is the shared R.id.toolbar, so if several views under the
            // root carry it, the first match found is used.
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The arguments must stay in constructor order. Many of them share the type TextView
            // or LinearLayout, so swapping two would still compile but bind those fields to each
            // other's views.
            return new SettingsPrivacyBinding((ScrollView) rootView, appBarLayout,
                    eraseDataDescription, exportDataDescription, leftGutterPrivacy,
                    privacyFormsTitle, privacySettingsTitle, rectifyDataDescription,
                    restrictDataDescription, rightGutterPrivacy, sellDataDescription,
                    sellDataSwitch, showArrowIcon, showEraseDataGroup, showExportDataGroup,
                    showPrivacyPolicyGroup, showRectifyDataGroup, showRestrictDataGroup,
                    showSellDataGroup, showTermsOfUseGroup, toolbar);
        }
        // id holds the failed lookup, and getResourceName turns it into the full resource name
        // used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
