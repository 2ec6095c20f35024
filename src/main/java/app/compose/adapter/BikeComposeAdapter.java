/*
 * Builds the bike-compose list on top of the shared compose adapter. Its subheader row is a
 * bike-details form: make and model fields autocomplete from a motorcycle repository, and year,
 * colour and ownership values are copied into the BikeContent data as the user types. Typing a
 * make starts a make search, and choosing a make stores it in selectedMotorcycle, whose id then
 * scopes every model search. Each search callback refills, in place, the list that backs its
 * autocomplete adapter. headerBinding is created in createSubheaderHolder and must exist before
 * the footer holder, bindSubheader or any search callback runs.
 */
package app.compose.adapter;

import app.context.AppRegistry;
import app.databinding.BikeDataItemBinding;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import autocomplete.MakeAutocompleteAdapter;
import autocomplete.ModelAutocompleteAdapter;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.content.create.BikeContent;
import com.seltezo.esrandroid.motorcycle.data.dto.MotorcycleAutocompleteDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;

import listeners.ComposeListener;

import motorcycle.sync.MotorcycleRepository;

import com.google.android.gms.tasks.Task;

public class BikeComposeAdapter extends ComposeAdapter {

  /**
   * The same object passed to super as content, kept with its BikeContent type so the bike data
   * can be reached without casts.
   */
  private final BikeContent composeModel;
  /**
   * Written into the data as the owner flag each time the subheader is bound.
   */
  private final Boolean startEditing;
  /**
   * Upper bound for the year check, read once when the adapter is built.
   */
  private final int currentYear;

  /**
   * Backing list handed to makeAdapter. It is cleared and refilled in place on each search result
   * and never replaced, so the adapter keeps seeing it.
   */
  private final ArrayList<MotorcycleAutocompleteDTO> makeSuggestions  = new ArrayList<>();
  private final ArrayList<MotorcycleAutocompleteDTO> modelSuggestions = new ArrayList<>();
  /**
   * Make chosen from the dropdown. It stays null until a choice is made and is reset to null when
   * a make search returns nothing, which makes searchModel skip its query.
   */
  private MotorcycleAutocompleteDTO selectedMotorcycle;
  /**
   * Model chosen from modelSuggestions; reset to null when a model search returns nothing.
   */
  private MotorcycleAutocompleteDTO selectedVariant;

  private final MakeAutocompleteAdapter  makeAdapter;
  private final ModelAutocompleteAdapter modelAdapter;

  private final MotorcycleRepository motorcycleSearcher;

  /**
   * Set by createSubheaderHolder and read by the footer holder constructor, bindSubheader and the
   * search callbacks, so all of those must run after the subheader holder is created.
   */
  private BikeDataItemBinding headerBinding;

  public BikeComposeAdapter(Context context, BikeContent composeModel, ComposeListener callbacks, boolean isEditing) {
    super(context, composeModel, callbacks);

    this.composeModel = composeModel;
    this.startEditing = isEditing;
    this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
    this.makeAdapter = new MakeAutocompleteAdapter(
      context,
      R.layout.tv_bike_autocomplete,
      makeSuggestions
    );

    this.modelAdapter = new ModelAutocompleteAdapter(
      context,
      R.layout.tv_bike_autocomplete,
      modelSuggestions
    );

    this.motorcycleSearcher = new MotorcycleRepository();
  }

  @Override
  protected RecyclerView.ViewHolder createSubheaderHolder(ViewGroup parent) {
    // Inflated before the holder is built, because BikeFooterHolder's constructor takes its root
    // view from this field.
    headerBinding = BikeDataItemBinding.inflate(LayoutInflater.from(context), parent, false);
    return new BikeFooterHolder();
  }

  private void onAddBikeClick(View view) {
    // Passes true, where the base header click passes false, so the listener can tell the two
    // clicks apart.
    listener.onLocationClick(true);
  }

  /**
   * Checks the year only when focus leaves the field, so partial input is not flagged while
   * typing. isValidYear also shows a toast for an out-of-range year.
   */
  private void onYearFocusChanged(View v, boolean hasFocus) {
    if (!hasFocus && !isValidYear(headerBinding.year)) {
      headerBinding.year.setError(context.getResources().getString(R.string.compose_bike_year_warning));
    }
  }

  /**
   * Refills the make suggestions from a finished task. They hold the task's result when the task
   * has no exception and a non-null result, and are empty otherwise. The adapter is invalidated
   * before the shared list changes and notified afterwards.
   */
  private void onMakeResults(Task result) {
    if (result.getException() != null) {
      makeAdapter.notifyDataSetInvalidated();
      makeSuggestions.clear();
      makeSuggestions.addAll(Collections.<MotorcycleAutocompleteDTO>emptyList());
      makeAdapter.notifyDataSetChanged();

    } else if (result.getResult() != null) {
      makeAdapter.notifyDataSetInvalidated();
      makeSuggestions.clear();
      // Raw cast: the result is taken as a collection of MotorcycleAutocompleteDTO, which
      // onMakeSelected later reads back by position.
      makeSuggestions.addAll((Collection) result.getResult());
      makeAdapter.notifyDataSetChanged();

    } else {
      makeAdapter.notifyDataSetInvalidated();
      makeSuggestions.clear();
      makeSuggestions.addAll(Collections.<MotorcycleAutocompleteDTO>emptyList());
      makeAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Failure path of the make search; it empties the suggestions the same way a failed task does.
   */
  private void onMakeError(Exception error) {
    makeAdapter.notifyDataSetInvalidated();
    makeSuggestions.clear();
    makeSuggestions.addAll(Collections.<MotorcycleAutocompleteDTO>emptyList());
    makeAdapter.notifyDataSetChanged();
  }

  /**
   * Mirrors onMakeResults for the model list: an exception empties it, and otherwise it holds the
   * task result, or nothing when the result is null.
   */
  private void onModelResults(Task result) {
    if (result.getException() != null) {
      modelAdapter.notifyDataSetInvalidated();
      modelSuggestions.clear();
      modelSuggestions.addAll(Collections.<MotorcycleAutocompleteDTO>emptyList());
      modelAdapter.notifyDataSetChanged();
    } else {
      modelAdapter.notifyDataSetInvalidated();
      modelSuggestions.clear();
      if (result.getResult() != null) {
        modelSuggestions.addAll((Collection) result.getResult());
      }
      modelAdapter.notifyDataSetChanged();
    }
  }

  private void onModelError(Exception error) {
    modelAdapter.notifyDataSetInvalidated();
    modelSuggestions.clear();
    modelSuggestions.addAll(Collections.<MotorcycleAutocompleteDTO>emptyList());
    modelAdapter.notifyDataSetChanged();
  }

  private static void enableAfterSelect(AutoCompleteTextView modelView, AdapterView<?> adapterView, View view, int i, long l) {
    modelView.setEnabled(true);
  }

  /**
   * Reads the tapped item by position from makeSuggestions, which matches the dropdown order
   * because the adapter shows that same list. The make name goes into the field and the data, and
   * model entry is enabled so model searches can use this make's id.
   */
  private void onMakeSelected(AutoCompleteTextView makeView, AutoCompleteTextView modelView, AdapterView<?> adapterView, View view, int i, long l) {
    selectedMotorcycle = makeSuggestions.get(i);
    // Setting the text fires the make TextWatcher, which stores it and may start another make
    // search for the chosen name.
    makeView.setText(selectedMotorcycle.getName());
    modelView.setEnabled(true);
    composeModel.getData().setMake(selectedMotorcycle.getName());
  }

  private void onModelSelected(AutoCompleteTextView modelView, AdapterView<?> adapterView, View view, int i, long l) {
    selectedVariant = modelSuggestions.get(i);
    modelView.setText(selectedVariant.getName());
    modelView.setEnabled(true);
    // Reads the text back from the view, so the stored model is the variant name just set.
    composeModel.getData().setModel(modelView.getText().toString());
  }

  /**
   * Queries makes only when the registry reports a network connection. Offline, the suggestions
   * and error text keep their last state. Both callbacks are registered with the context cast to
   * Activity, so the context must be an Activity.
   */
  private void searchMake(String term) {
    if (!AppRegistry.networkConnectivity.isConnected()) {
      return;
    }

    motorcycleSearcher.searchMotorcycles(term)
        .addOnCompleteListener((Activity) context, task -> {
          onMakeResults(task);

          // Runs once the results are stored, so the check sees this search's list.
          if (makeSuggestions.size() == 0) {
            // An empty result marks the make as unknown, clears the model text and forgets the
            // chosen make, so model searches stop until a make is picked again.
            headerBinding.make.setError(context.getResources().getString(R.string.create_bike_unknown_bike_notice));
            headerBinding.model.setText("");
            selectedMotorcycle = null;
          } else {
            headerBinding.make.setError(null);
          }
        })
        .addOnFailureListener((Activity) context, exception -> {
          // A failure only empties the list; the make error text is left as it was.
          onMakeError(exception);
        });
  }

  /**
   * A model search needs a chosen make, because the query is scoped by its id. With no make
   * chosen, or offline, nothing happens.
   */
  private void searchModel(String term) {
    if (!AppRegistry.networkConnectivity.isConnected()) {
      return;
    }

    if (selectedMotorcycle != null) {
      motorcycleSearcher.searchModels(selectedMotorcycle.getId(), term)
          .addOnCompleteListener((Activity) context, task -> {
            onModelResults(task);

            if (modelSuggestions.size() == 0) {
              // An empty model result shows the unknown-bike notice on the model field and forgets
              // the chosen variant.
              headerBinding.model.setError(context.getResources().getString(R.string.create_bike_unknown_bike_notice));
              selectedVariant = null;
            } else {
              headerBinding.model.setError(null);
            }
          })
          .addOnFailureListener((Activity) context, exception -> {
            onModelError(exception);
          });
    }
  }

  /**
   * Fills both fields from the stored data, then attaches the watchers, adapters and item click
   * handlers.
   */
  private void bindAutocompleteFields(final AutoCompleteTextView makeView, final AutoCompleteTextView modelView) {
    // Text is restored before the watchers are attached further down, so restoring saved values
    // starts no search.
    makeView.setText(composeModel.getData().getMake());
    modelView.setText(composeModel.getData().getModel());

    // A stored make of two or more characters enables model entry at once. A shorter or empty make
    // leaves the model field as the layout set it.
    if (makeView.getText() != null && makeView.getText().length() > 1) {
      modelView.setEnabled(true);
    }

    makeView.setOnItemClickListener((parent, v, position, id) -> enableAfterSelect(modelView, parent, v, position, id));

    TextWatcher makeWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        composeModel.getData().setMake(makeView.getText().toString());

        // Starts a search only for non-empty text that lacks the substring "name=". Other text is
        // still stored above but starts nothing; typing "Du", for example, both stores and
        // searches "Du".
        if (editable.length() > 0 && !editable.toString().contains("name=")) {
          // Inside this branch the length is at least 1, so the model field is enabled.
          modelView.setEnabled(editable.length() >= 1);
          searchMake(editable.toString());
        }
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {

      }
    };

    TextWatcher modelWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        // Stores the model text on every change, even when the search below is skipped.
        composeModel.getData().setModel(modelView.getText().toString());

        if (editable.length() > 0 && !editable.toString().contains("name=")) {
          composeModel.getData().setModel(editable.toString());
          searchModel(editable.toString());

          // The search above is asynchronous, so both values are rewritten from the views right
          // away, without waiting for results.
          composeModel.getData().setMake(makeView.getText().toString());
          composeModel.getData().setModel(modelView.getText().toString());
        }
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {

      }
    };

    makeView.addTextChangedListener(makeWatcher);
    modelView.addTextChangedListener(modelWatcher);

    makeView.setAdapter(makeAdapter);
    makeView.setOnItemClickListener((parent, v, position, id) -> onMakeSelected(makeView, modelView, parent, v, position, id));

    modelView.setAdapter(modelAdapter);
    modelView.setOnItemClickListener((parent, v, position, id) -> onModelSelected(modelView, parent, v, position, id));
  }

  /**
   * Returns true only for non-empty text whose integer value lies between 1900 and currentYear
   * inclusive. For example, 1899 fails and shows a toast, while 1900 passes. Empty text returns
   * false without a toast.
   */
  private boolean isValidYear(TextView yearView) {
    if (!TextUtils.isEmpty(yearView.getText())) {
      int year = Integer.parseInt(yearView.getText().toString());

      if (year > currentYear || year < 1900) {
        Toast.makeText(context, R.string.compose_bike_year_warning, Toast.LENGTH_SHORT).show();
        return false;
      }

      return true;
    }

    return false;
  }

  @Override
  protected void bindSubheader(RecyclerView.ViewHolder holder) {
    // Uses the field rather than the holder. This works because the only subheader holder is built
    // on headerBinding's root.
    BikeDataItemBinding binding = headerBinding;

    bindAutocompleteFields(binding.make, binding.model);

    // The watchers are attached by now, so this setText runs the model watcher and may start a
    // model search.
    binding.model.setText(composeModel.getData().getModel());
    binding.year.setText(composeModel.getData().getYear());
    binding.bikeColor.setText(composeModel.getData().getColor());
    binding.isOwned.setActivated(composeModel.getData().isOwner());

    TextWatcher yearWatcher = new TextWatcher() {
      // beforeTextChanged sees the text from before the edit, and onTextChanged then stores the
      // field's current text, so after each edit the data holds the new year.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        composeModel.getData().setYear(s.toString());
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        composeModel.getData().setYear(headerBinding.year.getText().toString());
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };

    TextWatcher bikeColorWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        composeModel.getData().setColor(headerBinding.bikeColor.getText().toString());
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };

    // The owner flag in the data follows the constructor's isEditing value on every bind. This
    // runs after isOwned's state was read from the data above.
    composeModel.getData().setOwner(startEditing);

    binding.year.addTextChangedListener(yearWatcher);
    binding.bikeColor.addTextChangedListener(bikeColorWatcher);
    binding.year.setOnFocusChangeListener((view, hasFocus) -> onYearFocusChanged(view, hasFocus));
  }

  @Override
  protected void bindHeader(RecyclerView.ViewHolder holder) {
    // The header row is always a LocationHolder, because the base class types position 0 as
    // location.
    LocationHolder locationHolder = (LocationHolder) holder;

    locationHolder.binding.bikeTitle.setHint(R.string.create_bike_title_placeholder);
    locationHolder.mapField.setOnClickListener(view -> onAddBikeClick(view));

    if (composeModel.getLocation() != null) {
      // Passes false to formatCityRegion, where the base header passes true.
      locationHolder.mapField.setText(composeModel.getLocation().formatCityRegion(false));
    }

    if (composeModel.getTitle() != null) {
      locationHolder.binding.bikeTitle.setText(composeModel.getTitle());
    }

    TextWatcher titleWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        composeModel.setTitle(charSequence.toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    };

    // Removes the watcher from an earlier bind before adding the new one, so a rebound holder
    // writes each title edit only once.
    if (locationHolder.titleWatcher != null) {
      locationHolder.binding.bikeTitle.removeTextChangedListener(locationHolder.titleWatcher);
    }
    locationHolder.titleWatcher = titleWatcher;
    locationHolder.binding.bikeTitle.addTextChangedListener(titleWatcher);
  }

  /**
   * Has no fields of its own. It is an inner class so it can read headerBinding, whose root
   * becomes its view.
   */
  private class BikeFooterHolder extends RecyclerView.ViewHolder {

    public BikeFooterHolder() {
      super(headerBinding.getRoot());
    }
  }
}
