/*
 * Drives a RecyclerView for composing content: a fixed number of header rows come first, then one
 * row per ComposeModel component, shown either as a text node or as a quick-image field. Row
 * positions map to component indexes by subtracting headerCount, and getItemViewType and
 * onBindViewHolder must agree on that mapping. Subclasses reshape the header rows by overriding
 * the create and bind hooks or the position-to-type mapping. Edits are written straight into the
 * model: titles through TextWatchers, and text bodies and image titles through ItemTextWatcher
 * instances that are told their component index at bind time.
 */
package app.compose.adapter;

import com.seltezo.esrandroid.model.content.create.ComposeModel;
import app.context.AppRegistry;
import app.databinding.ComposeTitleVhBinding;
import app.databinding.QuickImageBodyBinding;
import app.databinding.TextNodeBinding;
import app.util.ImageLoadKt;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.content.create.components.QuickImageComponent;
import com.seltezo.esrandroid.model.content.create.components.TextComponent;
import com.seltezo.esrandroid.ui.ItemTextWatcher;

import listeners.ComposeListener;

public class ComposeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements ItemTextWatcher.ItemTextListener {

  /**
   * View types are compared only with one another, so any distinct ints work;
   * MessageComposeAdapter adds 15 alongside these.
   */
  protected final int typeSubheader = 12;
  protected final int positionSubheader = 1;
  protected final int typeField = 14;
  protected final int typeTextNode = 13;
  protected final int typeLocation = 11;
  protected final int positionHeader = 0;

  protected Context context;
  protected ComposeListener listener;
  /**
   * Rows that come before the first component: 2 here, 1 in SimpleComposeAdapter. With 3
   * components and headerCount 2 there are 5 rows, and row 4 shows component 2.
   */
  protected int headerCount;

  protected ComposeModel content;

  public ComposeAdapter(Context context, ComposeModel content, ComposeListener listener) {
    this.context = context;
    this.content = content;
    this.listener = listener;
    this.headerCount = 2;
  }

  @Override
  public int getItemCount() {
    return content.getComponents().size() + headerCount;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case typeSubheader:
        return createSubheaderHolder(parent);
      case typeField:
        return createFieldHolder(parent);
      case typeTextNode:
        return createTextNodeHolder(parent);
      case typeLocation:
        return createLocationHolder(parent);
    }

    // An unknown view type yields null, so every type that getItemViewType can return needs a case
    // above.
    return null;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == positionHeader) {
      return typeLocation;
    }

    if (position == positionSubheader) {
      return typeSubheader;
    }

    // Only "TextNode" components get text-node rows. Every other component is bound as a field and
    // cast to QuickImageComponent, so it must be one.
    if (content.getComponents().get(position - headerCount).matchesCtype("TextNode")) {
      return typeTextNode;
    }

    return typeField;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    if (position == positionHeader) {
      bindHeader(holder);
      return;
    }

    if (position == positionSubheader) {
      bindSubheader(holder);
      return;
    }

    if (content.getComponents().get(position - headerCount).matchesCtype("TextNode")) {
      // Passes the component index, not the adapter position.
      bindTextNodeHolder(position - headerCount, (TextNodeHolder) holder);
      return;
    }

    bindFieldHolder(position - headerCount, (FieldHolder) holder);
  }

  protected void bindHeader(RecyclerView.ViewHolder holder) {

    LocationHolder locationHolder = (LocationHolder) holder;

    locationHolder.mapField.setOnClickListener(view -> onHeaderClick(view));

    if (content.getLocation() != null) {
      // Passes true to formatCityRegion; the bike adapter's header passes false.
      locationHolder.mapField.setText(content.getLocation().formatCityRegion(true));
    }

    if (content.getTitle() != null) {
      locationHolder.binding.bikeTitle.setText(content.getTitle());
    }

    TextWatcher titleWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        content.setTitle(charSequence.toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    };

    // Removes the watcher left by an earlier bind before adding the new one, so one edit is not
    // written twice.
    if (locationHolder.titleWatcher != null) {
      locationHolder.binding.bikeTitle.removeTextChangedListener(locationHolder.titleWatcher);
    }
    locationHolder.titleWatcher = titleWatcher;
    locationHolder.binding.bikeTitle.addTextChangedListener(titleWatcher);
  }

  /**
   * Empty hook; subclasses that show a subheader row fill it.
   */
  protected void bindSubheader(RecyclerView.ViewHolder holder) {

  }

  public void notifyLocationChanged() {
    notifyItemChanged(positionHeader);
  }

  public void refreshSubheader() {
    notifyItemChanged(positionSubheader);
  }

  /**
   * The new component must already be appended to the list, so its row is the last one. With 3
   * components and 2 header rows, that is row 4.
   */
  public void notifyTextAdded() {
    notifyItemInserted(content.getComponents().size() - 1 + headerCount);
  }

  public void notifyImageAdded() {
    notifyItemInserted(content.getComponents().size() - 1 + headerCount);
    // Scrolls to the same last row that was just inserted.
    listener.scrollToPosition(content.getComponents().size() - 1 + headerCount);
  }

  /**
   * Returns null by default, so a subclass that keeps the subheader position must override this.
   */
  protected RecyclerView.ViewHolder createSubheaderHolder(ViewGroup parent) {
    return null;
  }

  protected RecyclerView.ViewHolder createFieldHolder(ViewGroup parent) {
    QuickImageBodyBinding binding = QuickImageBodyBinding.inflate(LayoutInflater.from(context), parent, false);
    // Title edits go to updateQuickImage with the index that bindFieldHolder gives the watcher.
    return new FieldHolder(binding, new ItemTextWatcher((position, title) -> updateQuickImage(position, title)));
  }

  protected RecyclerView.ViewHolder createTextNodeHolder(ViewGroup parent) {
    TextNodeBinding binding = TextNodeBinding.inflate(LayoutInflater.from(context), parent, false);
    // This adapter itself receives the text edits, through setItemText.
    return new TextNodeHolder(binding, new ItemTextWatcher(this));
  }

  protected RecyclerView.ViewHolder createLocationHolder(ViewGroup parent) {
    ComposeTitleVhBinding binding = ComposeTitleVhBinding.inflate(LayoutInflater.from(context), parent, false);
    return new LocationHolder(binding);
  }

  protected void bindFieldHolder(int position, FieldHolder holder) {
    QuickImageComponent component = (QuickImageComponent) content.getComponents().get(position);

    // Updated before setText, so the watcher already on titleEdit holds this row's component index
    // when the text changes.
    holder.listener.setPosition(position);

    holder.binding.titleEdit.setText(component.getTitle());

    // Captures the component index at bind time and hands it to the removal callback.
    holder.binding.deleteImage.setOnClickListener(view -> onItemClick(position, view));

    ImageLoadKt.loadAvatarWithBorder(holder.binding.photoImage, component.getFile().getAbsolutePath());
  }

  protected void bindTextNodeHolder(int position, TextNodeHolder holder) {
    TextComponent component = (TextComponent) content.getComponents().get(position);

    holder.listener.setPosition(position);

    holder.binding.editText.setHint(component.getNote());
    holder.binding.editText.setText(component.getBody());
  }

  private void onHeaderClick(View view) {
    listener.onLocationClick(false);
  }

  private void onItemClick(int position, View v) {
    listener.onComponentRemoveRequested(position);
  }

  /**
   * Checks the ctype before casting, so a title edit for any other component type is ignored.
   */
  private void updateQuickImage(int position, String title) {
    if (content.getComponents().get(position).matchesCtype("QuickImage")) {
      QuickImageComponent component = (QuickImageComponent) content.getComponents().get(position);
      component.setTitle(title);
    }
  }

  /**
   * Called through ItemTextWatcher for text-node rows; the component at this position must be a
   * TextComponent.
   */
  @Override
  public void setItemText(int position, String text) {
    TextComponent component = (TextComponent) content.getComponents().get(position);
    component.setBody(text);
  }

  /**
   * Its watcher is attached once at creation and reused across binds; only its position changes.
   */
  protected static class FieldHolder extends RecyclerView.ViewHolder {
    protected QuickImageBodyBinding binding;
    protected ItemTextWatcher listener;

    public FieldHolder(QuickImageBodyBinding binding, ItemTextWatcher listener) {
      super(binding.getRoot());
      this.binding = binding;
      this.listener = listener;
      this.binding.titleEdit.addTextChangedListener(listener);
      this.binding.deleteImage.setTypeface(AppRegistry.fontManager.typeface());
    }
  }

  protected static class TextNodeHolder extends RecyclerView.ViewHolder {
    protected TextNodeBinding binding;
    protected ItemTextWatcher listener;

    public TextNodeHolder(TextNodeBinding binding, ItemTextWatcher listener) {
      super(binding.getRoot());
      this.binding = binding;
      this.listener = listener;
      this.binding.editText.addTextChangedListener(listener);
    }
  }

  /**
   * An inner class rather than a static one, because its constructor reads the adapter's content.
   * The location icon is added only when content is non-null.
   */
  protected class LocationHolder extends RecyclerView.ViewHolder {

    protected ComposeTitleVhBinding binding;
    protected EditText mapField;
    /**
     * The watcher attached by the latest bind, kept so the next bind can remove it.
     */
    protected TextWatcher titleWatcher;


    public LocationHolder(ComposeTitleVhBinding binding) {
      super(binding.getRoot());
      this.binding = binding;

      mapField = binding.getRoot().findViewById(R.id.image_expand_collapse_map);

      if (content != null) {
        mapField.setCompoundDrawablesWithIntrinsicBounds(null, null, AppRegistry.fontManager.createIconDrawable(
          R.string.ic_location_marker,
          R.color.colorAccent,
          0
        ), null);
      }
    }
  }

}
