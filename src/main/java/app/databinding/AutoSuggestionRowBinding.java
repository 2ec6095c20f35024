/*
 * Holds typed references to the views of an auto-suggestion row: an image view and a title text
 * view under a LinearLayout root. inflate builds the row from its layout resource and hands the
 * root to bind. bind looks up each child by id in a fixed order, then either returns a binding
 * holding both views or throws an exception naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class AutoSuggestionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView autoSuggestImageView;

  @NonNull
  public final TextView autoSuggestTitleTv;

  private AutoSuggestionRowBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView autoSuggestImageView, @NonNull TextView autoSuggestTitleTv) {
    this.rootView = rootView;
    this.autoSuggestImageView = autoSuggestImageView;
    this.autoSuggestTitleTv = autoSuggestTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so the parent only supplies layout parameters, and adds the
   * row to the parent itself when asked. parent must be non-null whenever attachToParent is true,
   * because addView is called on it.
   */
  @NonNull
  public static AutoSuggestionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_list_auto_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoSuggestionRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view being looked for,
    // so the code after the block reports that id.
    missingId: {
      id = R.id.auto_suggest_imageView;
      ShapeableImageView autoSuggestImageView = ViewBindings.findChildViewById(rootView, id);
      if (autoSuggestImageView == null) {
        break missingId;
      }

      id = R.id.auto_suggest_titleTv;
      TextView autoSuggestTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (autoSuggestTitleTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top view has another type fails here
      // with ClassCastException rather than with the missing-view error.
      return new AutoSuggestionRowBinding((LinearLayout) rootView, autoSuggestImageView,
          autoSuggestTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
