/*
 * Compose adapter with a single header row: row 0 is the title and location holder, and components
 * start at row 1, so row n shows component n-1. It never produces the subheader type, so the base
 * subheader hooks go unused.
 */
package app.compose.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.seltezo.esrandroid.model.content.create.BlogPostContent;

import listeners.ComposeListener;

public class SimpleComposeAdapter extends ComposeAdapter {

  public SimpleComposeAdapter(Context context, BlogPostContent content, ComposeListener listener) {
    super(context, content, listener);
    // Must match the one header row that getItemViewType and onBindViewHolder assume.
    this.headerCount = 1;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return typeLocation;
    }

    if (content.getComponents().get(position - headerCount).matchesCtype("TextNode")) {
      return typeTextNode;
    }

    return typeField;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (position == 0) {
      bindHeader(holder);
      return;
    }

    if (content.getComponents().get(position - headerCount).matchesCtype("TextNode")) {
      bindTextNodeHolder(position - headerCount, (TextNodeHolder) holder);
      return;
    }

    bindFieldHolder(position - headerCount, (FieldHolder) holder);
  }
}
