/*
 * Holds direct references to the views of the bottomsheet_content layout, so callers can reach
 * them without repeated id lookups. A caller either calls inflate, which inflates the layout and
 * passes its root to bind, or passes an already inflated root to bind directly. bind looks up
 * thirty-one child views by id in a fixed order and stops at the first one that is absent,
 * throwing with that view's resource name. Only when every lookup succeeds does it call the
 * private constructor, which stores the views in final fields. The root NestedScrollView is
 * exposed through getRoot to satisfy ViewBinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.content.component.DetailStoryEventViewport;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding for the {@code bottomsheet_content} layout.
 */
public final class BottomSheetContentBinding implements ViewBinding {
    /**
     * Private and read only through getRoot, unlike the child views below, which are public final
     * so callers read them as plain fields.
     */
    @NonNull
    private final NestedScrollView root;

    /**
     * Each public field below is assigned once, in the constructor, from a lookup in bind. None is
     * ever null on a constructed binding, because bind throws instead of constructing when any
     * lookup returns null.
     */
    @NonNull
    public final TextView addressLabel;

    @NonNull
    public final TextView addressValue;

    @NonNull
    public final TextView authorName;

    @NonNull
    public final ShapeableImageView avatar;

    @NonNull
    public final MaterialButton bookmarkButton;

    @NonNull
    public final TextView category;

    @NonNull
    public final ShapeableImageView closeButton;

    @NonNull
    public final TextView descriptionLabel;

    @NonNull
    public final TextView descriptionValue;

    /**
     * Held as a Chip, so bind requires the view under distance_away to be a Chip or a subclass of
     * it.
     */
    @NonNull
    public final Chip distanceAway;

    @NonNull
    public final ShapeableImageView distanceIcon;

    @NonNull
    public final TextView distanceLabel;

    @NonNull
    public final TextView distanceValue;

    @NonNull
    public final ShapeableImageView durationIcon;

    @NonNull
    public final TextView durationLabel;

    @NonNull
    public final TextView durationValue;

    /**
     * Typed as the app's own DetailStoryEventViewport, so the view under event_data must be of
     * that class. A view of any other class makes bind throw a ClassCastException rather than the
     * missing-view exception.
     */
    @NonNull
    public final DetailStoryEventViewport eventData;

    /**
     * This container and the views inside it are all found by bind, because each lookup searches
     * the whole tree under the root rather than only its direct children.
     */
    @NonNull
    public final ConstraintLayout eventDetails;

    @NonNull
    public final TextView eventLabel;

    @NonNull
    public final SwitchMaterial expandSwitch;

    @NonNull
    public final MaterialButton externalMapButton;

    @NonNull
    public final MaterialButton followButton;

    @NonNull
    public final ImageView headerImage;

    /**
     * A Guideline is bound and required like every other field, so removing midline from the
     * layout makes bind throw even though only constraints refer to it.
     */
    @NonNull
    public final Guideline midline;

    @NonNull
    public final TextView postedByLabel;

    @NonNull
    public final MaterialButton readMoreButton;

    /**
     * Typed as plain View, so a view of any class carrying the separator id satisfies the lookup.
     */
    @NonNull
    public final View separator;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout tripDetails;

    @NonNull
    public final Guideline tripMidline;

    /**
     * Private so that instances come only from bind, which has already null-checked every
     * argument. It copies each argument into its field without further checks.
     */
    private BottomSheetContentBinding(
            @NonNull NestedScrollView root,
            @NonNull TextView addressLabel,
            @NonNull TextView addressValue,
            @NonNull TextView authorName,
            @NonNull ShapeableImageView avatar,
            @NonNull MaterialButton bookmarkButton,
            @NonNull TextView category,
            @NonNull ShapeableImageView closeButton,
            @NonNull TextView descriptionLabel,
            @NonNull TextView descriptionValue,
            @NonNull Chip distanceAway,
            @NonNull ShapeableImageView distanceIcon,
            @NonNull TextView distanceLabel,
            @NonNull TextView distanceValue,
            @NonNull ShapeableImageView durationIcon,
            @NonNull TextView durationLabel,
            @NonNull TextView durationValue,
            @NonNull DetailStoryEventViewport eventData,
            @NonNull ConstraintLayout eventDetails,
            @NonNull TextView eventLabel,
            @NonNull SwitchMaterial expandSwitch,
            @NonNull MaterialButton externalMapButton,
            @NonNull MaterialButton followButton,
            @NonNull ImageView headerImage,
            @NonNull Guideline midline,
            @NonNull TextView postedByLabel,
            @NonNull MaterialButton readMoreButton,
            @NonNull View separator,
            @NonNull ImageView shareButton,
            @NonNull TextView title,
            @NonNull ConstraintLayout tripDetails,
            @NonNull Guideline tripMidline) {
        // The parameter order must match the positional call at the end of bind. Many parameters
        // share a type, such as the TextViews, so swapping two of them would still compile and
        // would bind the wrong view to a field.
        this.root = root;
        this.addressLabel = addressLabel;
        this.addressValue = addressValue;
        this.authorName = authorName;
        this.avatar = avatar;
        this.bookmarkButton = bookmarkButton;
        this.category = category;
        this.closeButton = closeButton;
        this.descriptionLabel = descriptionLabel;
        this.descriptionValue = descriptionValue;
        this.distanceAway = distanceAway;
        this.distanceIcon = distanceIcon;
        this.distanceLabel = distanceLabel;
        this.distanceValue = distanceValue;
        this.durationIcon = durationIcon;
        this.durationLabel = durationLabel;
        this.durationValue = durationValue;
        this.eventData = eventData;
        this.eventDetails = eventDetails;
        this.eventLabel = eventLabel;
        this.expandSwitch = expandSwitch;
        this.externalMapButton = externalMapButton;
        this.followButton = followButton;
        this.headerImage = headerImage;
        this.midline = midline;
        this.postedByLabel = postedByLabel;
        this.readMoreButton = readMoreButton;
        this.separator = separator;
        this.shareButton = shareButton;
        this.title = title;
        this.tripDetails = tripDetails;
        this.tripMidline = tripMidline;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        // Returns the same NestedScrollView that bind received as rootView. The covariant return
        // type spares callers a cast from View.
        return root;
    }

    @NonNull
    public static BottomSheetContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // Inflates with attachToRoot false even when the caller asked to attach. LayoutInflater
        // still uses viewGroup to build the root's LayoutParams, and the attaching is left to the
        // explicit addView on the next line.
        View view = inflater.inflate(R.layout.bottomsheet_content, viewGroup, false);
        // viewGroup must be non-null whenever attachToRoot is true; with a null viewGroup this
        // call throws a NullPointerException before bind runs.
        if (attachToRoot) viewGroup.addView(view);
        // bind runs after the optional addView. If a required view is missing, the exception is
        // thrown with the inflated layout already attached to viewGroup.
        return BottomSheetContentBinding.bind(view);
    }

    /**
     * rootView must be the root of bottomsheet_content or a view with the same structure. It is
     * cast to NestedScrollView at the end, and every child is searched for beneath it.
     */
    @NonNull
    public static BottomSheetContentBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup just tried. When control leaves the block, id
        // therefore names the first view that was not found.
        int id;
        // Every failed null check falls out of this labeled block to the code after it. The only
        // way to leave with a result is the return in the innermost branch.
        missingId:
        {
            // Lookups run in this fixed order and stop at the first miss. For example, a layout
            // lacking both address_label and title reports only address_label.
            id = R.id.address_label;
            // findChildViewById is generic, so the cast to TextView happens at this assignment. A
            // view of another class under this id throws a ClassCastException here, not the
            // missing-view exception at the end.
            TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
            // Each check guards the next lookup. Nesting the checks, rather than returning early,
            // keeps every found view in scope for the single constructor call.
            if (addressLabel != null) {
                id = R.id.address_value;
                TextView addressValue = ViewBindings.findChildViewById(rootView, id);
                if (addressValue != null) {
                    id = R.id.author_name;
                    TextView authorName = ViewBindings.findChildViewById(rootView, id);
                    if (authorName != null) {
                        id = R.id.avatar;
                        ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
                        if (avatar != null) {
                            id = R.id.bookmark_button;
                            MaterialButton bookmarkButton = ViewBindings.findChildViewById(rootView, id);
                            if (bookmarkButton != null) {
                                id = R.id.category;
                                TextView category = ViewBindings.findChildViewById(rootView, id);
                                if (category != null) {
                                    id = R.id.close_button;
                                    ShapeableImageView closeButton = ViewBindings.findChildViewById(rootView, id);
                                    if (closeButton != null) {
                                        id = R.id.description_label;
                                        TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
                                        if (descriptionLabel != null) {
                                            id = R.id.description_value;
                                            TextView descriptionValue = ViewBindings.findChildViewById(rootView, id);
                                            if (descriptionValue != null) {
                                                id = R.id.distance_away;
                                                // The declared Chip type drives the cast. A plain
                                                // TextView under distance_away would fail here even
                                                // though it could show the same text.
                                                Chip distanceAway = ViewBindings.findChildViewById(rootView, id);
                                                if (distanceAway != null) {
                                                    id = R.id.distance_icon;
                                                    ShapeableImageView distanceIcon = ViewBindings.findChildViewById(rootView, id);
                                                    if (distanceIcon != null) {
                                                        id = R.id.distance_label;
                                                        TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
                                                        if (distanceLabel != null) {
                                                            id = R.id.distance_value;
                                                            TextView distanceValue = ViewBindings.findChildViewById(rootView, id);
                                                            if (distanceValue != null) {
                                                                id = R.id.duration_icon;
                                                                ShapeableImageView durationIcon = ViewBindings.findChildViewById(rootView, id);
                                                                if (durationIcon != null) {
                                                                    id = R.id.duration_label;
                                                                    TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
                                                                    if (durationLabel != null) {
                                                                        id = R.id.duration_value;
                                                                        TextView durationValue = ViewBindings.findChildViewById(rootView, id);
                                                                        if (durationValue != null) {
                                                                            id = R.id.event_data;
                                                                            // The inferred type is the app's viewport class. The
                                                                            // layout must therefore declare that exact class, or
                                                                            // a subclass, under event_data.
                                                                            DetailStoryEventViewport eventData = ViewBindings.findChildViewById(rootView, id);
                                                                            if (eventData != null) {
                                                                                id = R.id.event_details;
                                                                                ConstraintLayout eventDetails = ViewBindings.findChildViewById(rootView, id);
                                                                                if (eventDetails != null) {
                                                                                    id = R.id.event_label;
                                                                                    TextView eventLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (eventLabel != null) {
                                                                                        id = R.id.expand_switch;
                                                                                        // Requires a SwitchMaterial or a subclass under
                                                                                        // expand_switch; any other compound button fails the
                                                                                        // cast.
                                                                                        SwitchMaterial expandSwitch = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (expandSwitch != null) {
                                                                                            id = R.id.external_map_button;
                                                                                            MaterialButton externalMapButton = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (externalMapButton != null) {
                                                                                                id = R.id.follow_button;
                                                                                                MaterialButton followButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (followButton != null) {
                                                                                                    id = R.id.header_image;
                                                                                                    ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (headerImage != null) {
                                                                                                        id = R.id.midline;
                                                                                                        // Guidelines are looked up like any other view. A
                                                                                                        // missing midline makes id equal R.id.midline when
                                                                                                        // the block is left.
                                                                                                        Guideline midline = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (midline != null) {
                                                                                                            id = R.id.posted_by_label;
                                                                                                            TextView postedByLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (postedByLabel != null) {
                                                                                                                id = R.id.read_more_button;
                                                                                                                MaterialButton readMoreButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (readMoreButton != null) {
                                                                                                                    id = R.id.separator;
                                                                                                                    // Declared as View, so this is the one lookup in the
                                                                                                                    // chain that cannot fail on the view's class, only
                                                                                                                    // on its absence.
                                                                                                                    View separator = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (separator != null) {
                                                                                                                        id = R.id.share_button;
                                                                                                                        ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (shareButton != null) {
                                                                                                                            id = R.id.title;
                                                                                                                            TextView title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (title != null) {
                                                                                                                                id = R.id.trip_details;
                                                                                                                                ConstraintLayout tripDetails = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (tripDetails != null) {
                                                                                                                                    id = R.id.trip_midline;
                                                                                                                                    Guideline tripMidline = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (tripMidline != null) {
                                                                                                                                        // Reached only after all thirty-one lookups succeed.
                                                                                                                                        // The cast of rootView throws a ClassCastException
                                                                                                                                        // if the root is not a NestedScrollView, even when
                                                                                                                                        // every child was found.
                                                                                                                                        return new BottomSheetContentBinding((NestedScrollView) rootView, addressLabel, addressValue, authorName, avatar, bookmarkButton, category, closeButton, descriptionLabel, descriptionValue, distanceAway, distanceIcon, distanceLabel, distanceValue, durationIcon, durationLabel, durationValue, eventData, eventDetails, eventLabel, expandSwitch, externalMapButton, followButton, headerImage, midline, postedByLabel, readMoreButton, separator, shareButton, title, tripDetails, tripMidline);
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
        // Turns the numeric id into its full resource name, in the package:type/entry form. For
        // example, if category is absent, id was left at R.id.category, and the name ends in
        // id/category.
        String missingId = rootView.getResources().getResourceName(id);
        // The message names the missing view. No binding is returned and no field is ever set, so
        // a caller gets either a complete binding or this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
