/*
 * Binds the fragment_userprofile_edit layout to typed public fields so callers can reach its
 * twenty-eight views without their own lookups. inflate builds the tree and passes its root to
 * bind; bind searches for each id in turn, and either builds one instance holding every view plus
 * the CoordinatorLayout root or throws naming the first id it could not find. The instance keeps
 * no state beyond these references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class UserProfileEditBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it as a CoordinatorLayout rather than
   * a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ShapeableImageView avatar;

  /**
   * avatar, avatarProgress and changeAvatar are three independent lookups; nothing in this class
   * ties them together, so coordinating them is up to the caller.
   */
  @NonNull
  public final CircularProgressIndicator avatarProgress;

  /**
   * Each text input in this class comes as a pair, the TextInputEditText and its TextInputLayout
   * (bio and bioLayout here), and both halves are looked up by their own id, so losing either id
   * from the layout makes bind throw.
   */
  @NonNull
  public final TextInputEditText bio;

  @NonNull
  public final TextInputLayout bioLayout;

  @NonNull
  public final TextInputEditText birthdate;

  @NonNull
  public final TextInputLayout birthdateLayout;

  @NonNull
  public final MaterialButton changeAvatar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final ChipGroup gender;

  @NonNull
  public final Chip genderFemale;

  @NonNull
  public final Chip genderMale;

  @NonNull
  public final Chip genderNonBinary;

  @NonNull
  public final MaterialTextView genderTitle;

  @NonNull
  public final TextInputEditText homeLocation;

  @NonNull
  public final TextInputLayout homeLocationLayout;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextInputLayout lastNameLayout;

  /**
   * A Guideline is a View too, so it is found and held like the rest even though it is never
   * drawn.
   */
  @NonNull
  public final Guideline midline;

  @NonNull
  public final TextInputEditText ridingSince;

  /**
   * Its id is ridingsince_layout while the edit field's id is riding_since, so the pair does not
   * share one naming pattern when matched against the layout.
   */
  @NonNull
  public final TextInputLayout ridingsinceLayout;

  /**
   * Declared as a plain Button, so bind accepts any Button subclass under save_profile and callers
   * get only the Button API without a cast.
   */
  @NonNull
  public final Button saveProfile;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView username;

  /**
   * Private, so instances come only from bind; parameters arrive in the same alphabetical order as
   * the fields and the lookups, and the constructor checks none of them.
   */
  private UserProfileEditBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ShapeableImageView avatar,
      @NonNull CircularProgressIndicator avatarProgress, @NonNull TextInputEditText bio,
      @NonNull TextInputLayout bioLayout, @NonNull TextInputEditText birthdate,
      @NonNull TextInputLayout birthdateLayout, @NonNull MaterialButton changeAvatar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText firstName,
      @NonNull TextInputLayout firstNameLayout, @NonNull ChipGroup gender,
      @NonNull Chip genderFemale, @NonNull Chip genderMale, @NonNull Chip genderNonBinary,
      @NonNull MaterialTextView genderTitle, @NonNull TextInputEditText homeLocation,
      @NonNull TextInputLayout homeLocationLayout, @NonNull TextInputEditText lastName,
      @NonNull TextInputLayout lastNameLayout, @NonNull Guideline midline,
      @NonNull TextInputEditText ridingSince, @NonNull TextInputLayout ridingsinceLayout,
      @NonNull Button saveProfile, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialTextView username) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.avatarProgress = avatarProgress;
    this.bio = bio;
    this.bioLayout = bioLayout;
    this.birthdate = birthdate;
    this.birthdateLayout = birthdateLayout;
    this.changeAvatar = changeAvatar;
    this.collapsingToolbar = collapsingToolbar;
    this.email = email;
    this.emailLayout = emailLayout;
    this.firstName = firstName;
    this.firstNameLayout = firstNameLayout;
    this.gender = gender;
    this.genderFemale = genderFemale;
    this.genderMale = genderMale;
    this.genderNonBinary = genderNonBinary;
    this.genderTitle = genderTitle;
    this.homeLocation = homeLocation;
    this.homeLocationLayout = homeLocationLayout;
    this.lastName = lastName;
    this.lastNameLayout = lastNameLayout;
    this.midline = midline;
    this.ridingSince = ridingSince;
    this.ridingsinceLayout = ridingsinceLayout;
    this.saveProfile = saveProfile;
    this.toolbar = toolbar;
    this.username = username;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root instance on every call, the one bind received and cast.
    return rootView;
  }

  @NonNull
  public static UserProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, which bind needs, while
    // parent still supplies layout params; a true attachToParent then adds the root by hand and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_userprofile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileEditBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // The block runs twenty-eight lookups; each sets id before searching, so when a break leaves
    // the block id names the view that was missing and the exception can report it.
    missingId: {
      // Lookups follow the fields' alphabetical order and stop at the first miss: if email and
      // toolbar are both absent, id ends as R.id.email, only email is reported, and the views
      // after it are never searched.
      id = R.id.app_bar_layout;
      // ViewBindings.findChildViewById returns a generic type, so a view of the wrong class under
      // this id fails the assignment with ClassCastException instead of taking the null path
      // below.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_progress;
      CircularProgressIndicator avatarProgress = ViewBindings.findChildViewById(rootView, id);
      if (avatarProgress == null) {
        break missingId;
      }

      id = R.id.bio;
      TextInputEditText bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.bio_layout;
      TextInputLayout bioLayout = ViewBindings.findChildViewById(rootView, id);
      if (bioLayout == null) {
        break missingId;
      }

      id = R.id.birthdate;
      TextInputEditText birthdate = ViewBindings.findChildViewById(rootView, id);
      if (birthdate == null) {
        break missingId;
      }

      id = R.id.birthdate_layout;
      TextInputLayout birthdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdateLayout == null) {
        break missingId;
      }

      id = R.id.change_avatar;
      MaterialButton changeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (changeAvatar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.gender;
      ChipGroup gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      // Finding the gender group does not supply its chips; each Chip gets its own lookup from
      // rootView, so bind succeeds wherever the chips sit under the root.
      id = R.id.gender_female;
      Chip genderFemale = ViewBindings.findChildViewById(rootView, id);
      if (genderFemale == null) {
        break missingId;
      }

      id = R.id.gender_male;
      Chip genderMale = ViewBindings.findChildViewById(rootView, id);
      if (genderMale == null) {
        break missingId;
      }

      id = R.id.gender_non_binary;
      Chip genderNonBinary = ViewBindings.findChildViewById(rootView, id);
      if (genderNonBinary == null) {
        break missingId;
      }

      id = R.id.gender_title;
      MaterialTextView genderTitle = ViewBindings.findChildViewById(rootView, id);
      if (genderTitle == null) {
        break missingId;
      }

      id = R.id.home_location;
      TextInputEditText homeLocation = ViewBindings.findChildViewById(rootView, id);
      if (homeLocation == null) {
        break missingId;
      }

      id = R.id.home_location_layout;
      TextInputLayout homeLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLocationLayout == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.midline;
      Guideline midline = ViewBindings.findChildViewById(rootView, id);
      if (midline == null) {
        break missingId;
      }

      id = R.id.riding_since;
      TextInputEditText ridingSince = ViewBindings.findChildViewById(rootView, id);
      if (ridingSince == null) {
        break missingId;
      }

      id = R.id.ridingsince_layout;
      TextInputLayout ridingsinceLayout = ViewBindings.findChildViewById(rootView, id);
      if (ridingsinceLayout == null) {
        break missingId;
      }

      id = R.id.save_profile;
      Button saveProfile = ViewBindings.findChildViewById(rootView, id);
      if (saveProfile == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      MaterialTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Reached only after all twenty-eight lookups succeed; the cast throws ClassCastException if
      // the layout's root is not a CoordinatorLayout.
      return new UserProfileEditBinding((CoordinatorLayout) rootView, appBarLayout, avatar,
          avatarProgress, bio, bioLayout, birthdate, birthdateLayout, changeAvatar,
          collapsingToolbar, email, emailLayout, firstName, firstNameLayout, gender, genderFemale,
          genderMale, genderNonBinary, genderTitle, homeLocation, homeLocationLayout, lastName,
          lastNameLayout, midline, ridingSince, ridingsinceLayout, saveProfile, toolbar, username);
    }
    // getResourceName turns the failed id into package:id/entry form, for example ending in
    // id/avatar_progress when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The method never returns null: any missing view ends here as a NullPointerException with the
    // id in its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
