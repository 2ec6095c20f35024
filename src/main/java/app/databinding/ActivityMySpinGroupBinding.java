/*
 * Binds the group list layout: a RelativeLayout root with a CustomMyspinListComponent, a
 * MySpinNavigationBar and three pagination TextViews (down, page and up). inflate creates the
 * layout and passes its root to bind. bind resolves the five required children by id, one after
 * another. It either returns a binding holding all of them or throws, naming the first id it did
 * not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.myspin.components.CustomMyspinListComponent;
import com.seltezo.esrandroid.myspin.components.MySpinNavigationBar;

public final class ActivityMySpinGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomMyspinListComponent myspinGroupListComponent;

  @NonNull
  public final MySpinNavigationBar navigationBar;

  @NonNull
  public final TextView paginationDown;

  @NonNull
  public final TextView paginationPage;

  @NonNull
  public final TextView paginationUp;

  private ActivityMySpinGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomMyspinListComponent myspinGroupListComponent,
      @NonNull MySpinNavigationBar navigationBar, @NonNull TextView paginationDown,
      @NonNull TextView paginationPage, @NonNull TextView paginationUp) {
    this.rootView = rootView;
    this.myspinGroupListComponent = myspinGroupListComponent;
    this.navigationBar = navigationBar;
    this.paginationDown = paginationDown;
    this.paginationPage = paginationPage;
    this.paginationUp = paginationUp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMySpinGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching. With no parent, the layout_ attributes on the root
    // of the layout are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMySpinGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_spin_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMySpinGroupBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below names the first missing view.
    int id;
    // This is a labeled block: each break skips the constructor call and lands on the throw below,
    // so the return inside is the only normal way out. The label and the String of the same name
    // do not clash, because Java keeps labels in a separate namespace.
    missingId: {
      id = R.id.myspin_group_list_component;
      CustomMyspinListComponent myspinGroupListComponent = ViewBindings.findChildViewById(rootView, id);
      if (myspinGroupListComponent == null) {
        break missingId;
      }

      id = R.id.myspin_group_navigation_bar;
      MySpinNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // The nearby layout's binding looks up the same three pagination ids, so both layouts must
      // define all three.
      id = R.id.myspin_pagination_down;
      TextView paginationDown = ViewBindings.findChildViewById(rootView, id);
      if (paginationDown == null) {
        break missingId;
      }

      id = R.id.myspin_pagination_page;
      TextView paginationPage = ViewBindings.findChildViewById(rootView, id);
      if (paginationPage == null) {
        break missingId;
      }

      id = R.id.myspin_pagination_up;
      TextView paginationUp = ViewBindings.findChildViewById(rootView, id);
      if (paginationUp == null) {
        break missingId;
      }

      return new ActivityMySpinGroupBinding((RelativeLayout) rootView, myspinGroupListComponent,
          navigationBar, paginationDown, paginationPage, paginationUp);
    }
    // Turns the numeric id into its resource name, so the message reads "Missing required view
    // with ID:" followed by the full name, such as one ending in id/myspin_pagination_up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
