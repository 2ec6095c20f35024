/*
 * Binds the unauthenticated_myspin_activity layout, a LinearLayout root with two text views,
 * esrLogoIv and reasonTv. inflate turns the layout into views and passes the root to bind. bind
 * returns a binding holding both views, or throws a NullPointerException naming the first id it
 * could not find.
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

public final class UnauthenticatedMyspinActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView esrLogoIv;

  @NonNull
  public final TextView reasonTv;

  private UnauthenticatedMyspinActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView esrLogoIv, @NonNull TextView reasonTv) {
    this.rootView = rootView;
    this.esrLogoIv = esrLogoIv;
    this.reasonTv = reasonTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnauthenticatedMyspinActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This is shorthand with no parent and no attach; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnauthenticatedMyspinActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only a source of layout params here. The root is added by hand, so the binding
    // wraps it rather than parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.unauthenticated_myspin_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnauthenticatedMyspinActivityBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its id for the error message.
    int id;
    missingId: {
      id = R.id.esr_logo_iv;
      TextView esrLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (esrLogoIv == null) {
        break missingId;
      }

      id = R.id.reason_tv;
      TextView reasonTv = ViewBindings.findChildViewById(rootView, id);
      if (reasonTv == null) {
        break missingId;
      }

      // For example, a layout with reason_tv but no esr_logo_iv breaks at the first check, and the
      // exception names esr_logo_iv. The cast needs a LinearLayout root.
      return new UnauthenticatedMyspinActivityBinding((LinearLayout) rootView, esrLogoIv,
          reasonTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
