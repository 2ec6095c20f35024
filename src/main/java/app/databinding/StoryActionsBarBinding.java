/*
 * Binds an actions bar whose LinearLayout root holds five IconValuePair children, exposed as
 * firstAction through fifthAction, plus a container field. inflate creates the bar and calls bind.
 * bind looks up the five children by ID and builds the immutable holder, throwing with the
 * resource name of the first child it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.content.component.IconValuePair;

public final class StoryActionsBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconValuePair fifthAction;

  @NonNull
  public final IconValuePair firstAction;

  @NonNull
  public final IconValuePair fourthAction;

  /**
   * This field is not a child view. bind sets it to the root view itself, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final IconValuePair secondAction;

  @NonNull
  public final IconValuePair thirdAction;

  /**
   * Parameters follow the lookup order in bind (fifth, first, fourth, container, second, third),
   * not the numeric order of the actions.
   */
  private StoryActionsBarBinding(@NonNull LinearLayout rootView,
      @NonNull IconValuePair fifthAction, @NonNull IconValuePair firstAction,
      @NonNull IconValuePair fourthAction, @NonNull LinearLayout container,
      @NonNull IconValuePair secondAction, @NonNull IconValuePair thirdAction) {
    this.rootView = rootView;
    this.fifthAction = fifthAction;
    this.firstAction = firstAction;
    this.fourthAction = fourthAction;
    this.container = container;
    this.secondAction = secondAction;
    this.thirdAction = thirdAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because the bar is added with addView after
   * inflation.
   */
  @NonNull
  public static StoryActionsBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_story_actions_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first missing action stops the search, so if fifth_action is absent no other ID is
   * checked.
   */
  @NonNull
  public static StoryActionsBarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID.
    int id;
    missingId: {
      id = R.id.fifth_action;
      IconValuePair fifthAction = ViewBindings.findChildViewById(rootView, id);
      if (fifthAction == null) {
        break missingId;
      }

      id = R.id.first_action;
      IconValuePair firstAction = ViewBindings.findChildViewById(rootView, id);
      if (firstAction == null) {
        break missingId;
      }

      id = R.id.fourth_action;
      IconValuePair fourthAction = ViewBindings.findChildViewById(rootView, id);
      if (fourthAction == null) {
        break missingId;
      }

      // The root is cast here, before the second and third lookups. A root that is not a
      // LinearLayout therefore throws ClassCastException even when those two children are absent.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.second_action;
      IconValuePair secondAction = ViewBindings.findChildViewById(rootView, id);
      if (secondAction == null) {
        break missingId;
      }

      id = R.id.third_action;
      IconValuePair thirdAction = ViewBindings.findChildViewById(rootView, id);
      if (thirdAction == null) {
        break missingId;
      }

      return new StoryActionsBarBinding((LinearLayout) rootView, fifthAction, firstAction,
          fourthAction, container, secondAction, thirdAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
