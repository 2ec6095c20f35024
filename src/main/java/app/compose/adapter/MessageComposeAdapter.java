/*
 * Reuses the compose adapter for messages with two header rows: row 0 shows the recipients line,
 * and row 1 shows the title holder with its map field hidden. Text and image components follow
 * from row 2. This class never produces the subheader type, so the base subheader hooks are not
 * reached. The recipients binding is a single field, set when its holder is created and read by
 * bindRecipient.
 */
package app.compose.adapter;

import app.databinding.MessageRecipientsBinding;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.content.create.MessageContent;
import com.seltezo.esrandroid.model.content.create.components.TextComponent;

import listeners.ComposeListener;

public class MessageComposeAdapter extends ComposeAdapter {

  /**
   * Differs from the base types 11–14, so onCreateViewHolder can tell the recipients row apart.
   */
  protected final int typeRecipientHeader = 15;
  private final MessageContent message;

  private MessageRecipientsBinding binding;

  public MessageComposeAdapter(Context context, MessageContent content, ComposeListener listener) {
    super(context, content, listener);

    this.headerCount = 2;
    this.message = content;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return typeRecipientHeader;
    }

    if (position == 1) {
      return typeLocation;
    }

    // Uses the same offset as the base class: row 2 shows component 0.
    if (message.getComponents().get(position - headerCount).matchesCtype("TextNode")) {
      return typeTextNode;
    }

    return typeField;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (position == 0) {
      // Ignores the holder and writes into the stored binding, relying on there being one
      // recipients row.
      bindRecipient();
      return;
    }

    if (position == 1) {
      bindHeader(holder);
      return;
    }

    if (content.getComponents().get(position - headerCount).matchesCtype("TextNode")) {
      bindTextNodeHolder(position - headerCount, (TextNodeHolder) holder);
      return;
    }

    bindFieldHolder(position - headerCount, (FieldHolder) holder);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case typeField:
        return createFieldHolder(parent);
      case typeTextNode:
        return createTextNodeHolder(parent);
      case typeLocation:
        return createLocationHolder(parent);
      case typeRecipientHeader:
        return createRecipientHolder(parent);
    }
    return null;
  }

  @Override
  protected void bindTextNodeHolder(int position, TextNodeHolder holder) {
    super.bindTextNodeHolder(position, holder);
    // Sets the hint from the component's note after the base bind.
    holder.binding.editText.setHint(((TextComponent) message.getComponents().get(position)).getNote());
  }

  @Override
  protected void bindHeader(RecyclerView.ViewHolder holder) {
    LocationHolder locationHolder = (LocationHolder) holder;

    // Hides the map field and, unlike the base header, sets no location click handler.
    locationHolder.mapField.setVisibility(View.GONE);
    locationHolder.binding.bikeTitle.setHint(R.string.compose_message_title);

    if (content.getTitle() != null) {
      locationHolder.binding.bikeTitle.setText(content.getTitle());
    }

    TextWatcher titleWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads the field's own text rather than charSequence; after the change both hold the same
        // text.
        message.setTitle(locationHolder.binding.bikeTitle.getText().toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    };

    if (locationHolder.titleWatcher != null) {
      locationHolder.binding.bikeTitle.removeTextChangedListener(locationHolder.titleWatcher);
    }
    locationHolder.titleWatcher = titleWatcher;
    locationHolder.binding.bikeTitle.addTextChangedListener(titleWatcher);
  }

  protected RecyclerView.ViewHolder createRecipientHolder(ViewGroup parent) {
    binding = MessageRecipientsBinding.inflate(LayoutInflater.from(context), parent, false);
    return new RecipientHolder();
  }

  private class RecipientHolder extends RecyclerView.ViewHolder {

    public RecipientHolder() {
      super(binding.getRoot());
    }
  }

  protected void bindRecipient() {
    // Joins the label and the formatted recipients with one space, so a label L and recipients R
    // give "L R".
    String recipientLabel = context.getString(R.string.message_to) + " ";

    recipientLabel += message.getData().formatRecipients();
    binding.messageComposeRecipientTv.setText(recipientLabel);
  }
}
