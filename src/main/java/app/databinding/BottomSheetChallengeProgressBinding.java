/*
 * Gives code typed access to the views of the bottomsheet_challenge_progress layout, whose root is
 * a NestedScrollView. A caller either inflates the layout through inflate or passes an already
 * inflated root to bind, and inflate always ends in bind. bind looks up seventeen required child
 * views by id in a fixed order. It builds the binding only when all of them are found, so every
 * public field of a returned instance is non-null. If any lookup fails, no binding is created, and
 * a NullPointerException names the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Instances cannot change: every view reference is final and is set once by the private
 * constructor, which only bind calls.
 */
public final class BottomSheetChallengeProgressBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as ViewBinding requires; it is the same object that
   * was passed to bind, cast to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The Guideline fields are required just like the visible views: if one is absent from the
   * layout, bind throws instead of leaving the field unset.
   */
  @NonNull
  public final Guideline centerline;

  @NonNull
  public final ShapeableImageView closeButton;

  @NonNull
  public final RecyclerView completedChallengesList;

  @NonNull
  public final TextView completedProgressTitle;

  @NonNull
  public final TextView earnedPoints;

  @NonNull
  public final MaterialButton earnedPointsButton;

  @NonNull
  public final TextView earnedPointsTitle;

  @NonNull
  public final RecyclerView inProgressesList;

  @NonNull
  public final TextView inProgressesTitle;

  @NonNull
  public final Guideline leftGutter;

  @NonNull
  public final TextView pendingPoints;

  @NonNull
  public final MaterialButton pendingPointsButton;

  @NonNull
  public final TextView pendingPointsTitle;

  @NonNull
  public final Guideline rightGutter;

  @NonNull
  public final TextView sheetTitle;

  @NonNull
  public final RecyclerView visitChallengesList;

  @NonNull
  public final TextView visitChallengesTitle;

  /**
   * Reached only from bind after every lookup has succeeded, so no argument is null here; the
   * references are stored without further checks.
   */
  private BottomSheetChallengeProgressBinding(@NonNull NestedScrollView rootView,
      @NonNull Guideline centerline, @NonNull ShapeableImageView closeButton,
      @NonNull RecyclerView completedChallengesList, @NonNull TextView completedProgressTitle,
      @NonNull TextView earnedPoints, @NonNull MaterialButton earnedPointsButton,
      @NonNull TextView earnedPointsTitle, @NonNull RecyclerView inProgressesList,
      @NonNull TextView inProgressesTitle, @NonNull Guideline leftGutter,
      @NonNull TextView pendingPoints, @NonNull MaterialButton pendingPointsButton,
      @NonNull TextView pendingPointsTitle, @NonNull Guideline rightGutter,
      @NonNull TextView sheetTitle, @NonNull RecyclerView visitChallengesList,
      @NonNull TextView visitChallengesTitle) {
    this.rootView = rootView;
    this.centerline = centerline;
    this.closeButton = closeButton;
    this.completedChallengesList = completedChallengesList;
    this.completedProgressTitle = completedProgressTitle;
    this.earnedPoints = earnedPoints;
    this.earnedPointsButton = earnedPointsButton;
    this.earnedPointsTitle = earnedPointsTitle;
    this.inProgressesList = inProgressesList;
    this.inProgressesTitle = inProgressesTitle;
    this.leftGutter = leftGutter;
    this.pendingPoints = pendingPoints;
    this.pendingPointsButton = pendingPointsButton;
    this.pendingPointsTitle = pendingPointsTitle;
    this.rightGutter = rightGutter;
    this.sheetTitle = sheetTitle;
    this.visitChallengesList = visitChallengesList;
    this.visitChallengesTitle = visitChallengesTitle;
  }

  /**
   * Returns the root held since construction; repeated calls give the same instance.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. When parent is non-null it supplies the root's
   * layout parameters even if attachToParent is false. When attachToParent is true, the root is
   * also added as parent's last child.
   */
  @NonNull
  public static BottomSheetChallengeProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent; attaching is done separately below, so bind still receives the inflated
    // NestedScrollView.
    View root = inflater.inflate(R.layout.bottomsheet_challenge_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so a layout missing a required id throws here even though the view
    // may already sit in parent.
    return bind(root);
  }

  /**
   * rootView must be a NestedScrollView that holds all seventeen ids among its children; otherwise
   * this throws either the missing-view error or a ClassCastException at the final cast.
   */
  @NonNull
  public static BottomSheetChallengeProgressBinding bind(@NonNull View rootView) {
    // The first lookup that finds no view leaves the block with that view's id in "id".
    int id;
    // Each failed lookup breaks out, which skips the return, so control reaches the throw only
    // with id set to a missing view. Lookups run in field order, so when several views are absent
    // the message names the earliest one: with close_button and sheet_title both missing, it names
    // close_button.
    missingId: {
      id = R.id.centerline;
      Guideline centerline = ViewBindings.findChildViewById(rootView, id);
      if (centerline == null) {
        break missingId;
      }

      id = R.id.close_button;
      ShapeableImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.completed_challenges_list;
      RecyclerView completedChallengesList = ViewBindings.findChildViewById(rootView, id);
      if (completedChallengesList == null) {
        break missingId;
      }

      id = R.id.completed_progress_title;
      TextView completedProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (completedProgressTitle == null) {
        break missingId;
      }

      id = R.id.earned_points;
      TextView earnedPoints = ViewBindings.findChildViewById(rootView, id);
      if (earnedPoints == null) {
        break missingId;
      }

      id = R.id.earned_points_button;
      MaterialButton earnedPointsButton = ViewBindings.findChildViewById(rootView, id);
      if (earnedPointsButton == null) {
        break missingId;
      }

      id = R.id.earned_points_title;
      TextView earnedPointsTitle = ViewBindings.findChildViewById(rootView, id);
      if (earnedPointsTitle == null) {
        break missingId;
      }

      id = R.id.in_progresses_list;
      RecyclerView inProgressesList = ViewBindings.findChildViewById(rootView, id);
      if (inProgressesList == null) {
        break missingId;
      }

      id = R.id.in_progresses_title;
      TextView inProgressesTitle = ViewBindings.findChildViewById(rootView, id);
      if (inProgressesTitle == null) {
        break missingId;
      }

      id = R.id.left_gutter;
      Guideline leftGutter = ViewBindings.findChildViewById(rootView, id);
      if (leftGutter == null) {
        break missingId;
      }

      id = R.id.pending_points;
      TextView pendingPoints = ViewBindings.findChildViewById(rootView, id);
      if (pendingPoints == null) {
        break missingId;
      }

      id = R.id.pending_points_button;
      MaterialButton pendingPointsButton = ViewBindings.findChildViewById(rootView, id);
      if (pendingPointsButton == null) {
        break missingId;
      }

      id = R.id.pending_points_title;
      TextView pendingPointsTitle = ViewBindings.findChildViewById(rootView, id);
      if (pendingPointsTitle == null) {
        break missingId;
      }

      id = R.id.right_gutter;
      Guideline rightGutter = ViewBindings.findChildViewById(rootView, id);
      if (rightGutter == null) {
        break missingId;
      }

      id = R.id.sheet_title;
      TextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      id = R.id.visit_challenges_list;
      RecyclerView visitChallengesList = ViewBindings.findChildViewById(rootView, id);
      if (visitChallengesList == null) {
        break missingId;
      }

      id = R.id.visit_challenges_title;
      TextView visitChallengesTitle = ViewBindings.findChildViewById(rootView, id);
      if (visitChallengesTitle == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views. The cast is unchecked, so a root
      // of another type gets past every lookup and then fails here with ClassCastException.
      return new BottomSheetChallengeProgressBinding((NestedScrollView) rootView, centerline,
          closeButton, completedChallengesList, completedProgressTitle, earnedPoints,
          earnedPointsButton, earnedPointsTitle, inProgressesList, inProgressesTitle, leftGutter,
          pendingPoints, pendingPointsButton, pendingPointsTitle, rightGutter, sheetTitle,
          visitChallengesList, visitChallengesTitle);
    }
    // getResourceName turns the numeric id into its full package:id/entry name, e.g. one ending in
    // id/earned_points, which makes the message readable. It throws Resources.NotFoundException if
    // the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull promise for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
