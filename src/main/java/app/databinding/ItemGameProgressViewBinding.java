/*
 * Holds typed references to the views of the item_game_progressview layout. These are a
 * ProgressBar, five tier groups each made of a LinearLayout container with a name TextView and a
 * value TextView, and a separate tier LinearLayout. inflate creates the tree unattached and passes
 * its root to bind. bind checks all seventeen ids in a fixed order and either builds the binding
 * or throws, naming the first id it could not find. Every field is final and is set once through
 * the private constructor, so a binding keeps the view instances that were found when it was
 * bound.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ItemGameProgressViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field name differs from its layout id game_progressView; lookups by id must use the id.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * The tier1 to tier5 groups share the same three-view shape but are bound independently. A
   * layout that lacks any single tier view fails to bind as a whole.
   */
  @NonNull
  public final LinearLayout tier1Container;

  @NonNull
  public final TextView tier1NameLabel;

  @NonNull
  public final TextView tier1ValueLabel;

  @NonNull
  public final LinearLayout tier2Container;

  @NonNull
  public final TextView tier2NameLabel;

  @NonNull
  public final TextView tier2ValueLabel;

  @NonNull
  public final LinearLayout tier3Container;

  @NonNull
  public final TextView tier3NameLabel;

  @NonNull
  public final TextView tier3ValueLabel;

  @NonNull
  public final LinearLayout tier4Container;

  @NonNull
  public final TextView tier4NameLabel;

  @NonNull
  public final TextView tier4ValueLabel;

  @NonNull
  public final LinearLayout tier5Container;

  @NonNull
  public final TextView tier5NameLabel;

  @NonNull
  public final TextView tier5ValueLabel;

  /**
   * This view is looked up last in bind. If it and an earlier tier view are both missing, the
   * error reports the earlier one.
   */
  @NonNull
  public final LinearLayout tierContainer;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has returned
   * a non-null view.
   */
  private ItemGameProgressViewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout tier1Container,
      @NonNull TextView tier1NameLabel, @NonNull TextView tier1ValueLabel,
      @NonNull LinearLayout tier2Container, @NonNull TextView tier2NameLabel,
      @NonNull TextView tier2ValueLabel, @NonNull LinearLayout tier3Container,
      @NonNull TextView tier3NameLabel, @NonNull TextView tier3ValueLabel,
      @NonNull LinearLayout tier4Container, @NonNull TextView tier4NameLabel,
      @NonNull TextView tier4ValueLabel, @NonNull LinearLayout tier5Container,
      @NonNull TextView tier5NameLabel, @NonNull TextView tier5ValueLabel,
      @NonNull LinearLayout tierContainer) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tier1Container = tier1Container;
    this.tier1NameLabel = tier1NameLabel;
    this.tier1ValueLabel = tier1ValueLabel;
    this.tier2Container = tier2Container;
    this.tier2NameLabel = tier2NameLabel;
    this.tier2ValueLabel = tier2ValueLabel;
    this.tier3Container = tier3Container;
    this.tier3NameLabel = tier3NameLabel;
    this.tier3ValueLabel = tier3ValueLabel;
    this.tier4Container = tier4Container;
    this.tier4NameLabel = tier4NameLabel;
    this.tier4ValueLabel = tier4ValueLabel;
    this.tier5Container = tier5Container;
    this.tier5NameLabel = tier5NameLabel;
    this.tier5ValueLabel = tier5ValueLabel;
    this.tierContainer = tierContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that bind sees the layout root. An attachToParent of true
    // requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.item_game_progressview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameProgressViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // Lookups run in field order: the progress bar, then the container, name label and value label
    // of tiers 1 to 5, then tier_container. For example, if only tier3_name_label is absent, the
    // first eight lookups succeed, the ninth fails, and the exception names tier3_name_label.
    missingId: {
      id = R.id.game_progressView;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tier1_container;
      // findChildViewById searches below the root, so the labels can sit nested inside their tier
      // containers and need not be direct children.
      LinearLayout tier1Container = ViewBindings.findChildViewById(rootView, id);
      if (tier1Container == null) {
        break missingId;
      }

      id = R.id.tier1_name_label;
      TextView tier1NameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier1NameLabel == null) {
        break missingId;
      }

      id = R.id.tier1_value_label;
      TextView tier1ValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier1ValueLabel == null) {
        break missingId;
      }

      id = R.id.tier2_container;
      LinearLayout tier2Container = ViewBindings.findChildViewById(rootView, id);
      if (tier2Container == null) {
        break missingId;
      }

      id = R.id.tier2_name_label;
      TextView tier2NameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier2NameLabel == null) {
        break missingId;
      }

      id = R.id.tier2_value_label;
      TextView tier2ValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier2ValueLabel == null) {
        break missingId;
      }

      id = R.id.tier3_container;
      LinearLayout tier3Container = ViewBindings.findChildViewById(rootView, id);
      if (tier3Container == null) {
        break missingId;
      }

      id = R.id.tier3_name_label;
      TextView tier3NameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier3NameLabel == null) {
        break missingId;
      }

      id = R.id.tier3_value_label;
      TextView tier3ValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier3ValueLabel == null) {
        break missingId;
      }

      id = R.id.tier4_container;
      LinearLayout tier4Container = ViewBindings.findChildViewById(rootView, id);
      if (tier4Container == null) {
        break missingId;
      }

      id = R.id.tier4_name_label;
      TextView tier4NameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier4NameLabel == null) {
        break missingId;
      }

      id = R.id.tier4_value_label;
      TextView tier4ValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier4ValueLabel == null) {
        break missingId;
      }

      id = R.id.tier5_container;
      LinearLayout tier5Container = ViewBindings.findChildViewById(rootView, id);
      if (tier5Container == null) {
        break missingId;
      }

      id = R.id.tier5_name_label;
      TextView tier5NameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier5NameLabel == null) {
        break missingId;
      }

      id = R.id.tier5_value_label;
      TextView tier5ValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tier5ValueLabel == null) {
        break missingId;
      }

      id = R.id.tier_container;
      LinearLayout tierContainer = ViewBindings.findChildViewById(rootView, id);
      if (tierContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup has passed. A layout with a
      // different root type therefore fails here with a ClassCastException, not with the
      // missing-view error.
      return new ItemGameProgressViewBinding((LinearLayout) rootView, progressBar, tier1Container,
          tier1NameLabel, tier1ValueLabel, tier2Container, tier2NameLabel, tier2ValueLabel,
          tier3Container, tier3NameLabel, tier3ValueLabel, tier4Container, tier4NameLabel,
          tier4ValueLabel, tier5Container, tier5NameLabel, tier5ValueLabel, tierContainer);
    }
    // getResourceName converts the failed numeric id into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
