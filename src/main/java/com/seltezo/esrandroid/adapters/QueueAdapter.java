package com.seltezo.esrandroid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.UploadContent;

import java.util.List;

/**
 * The upload queue's rows: each queued post's title with a remove button, which asks the listener.
 * It shows the list it is given, so the owner refills that list and notifies.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueHolder> {

    /** Asked to remove a queued post. */
    public interface RemoveListener {
        void onRemove(UploadContent content);
    }

    private final Context context;
    private final List<UploadContent> contents;
    private final RemoveListener removeListener;

    public QueueAdapter(Context context, List<UploadContent> contents, RemoveListener removeListener) {
        this.context = context;
        this.contents = contents;
        this.removeListener = removeListener;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public QueueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QueueHolder(LayoutInflater.from(context).inflate(R.layout.item_upload_queue, parent, false));
    }

    @Override
    public void onBindViewHolder(QueueHolder holder, int position) {
        UploadContent content = contents.get(position);
        holder.title.setText(content.getTitle());
        holder.remove.setOnClickListener(view -> removeListener.onRemove(content));
    }

    static class QueueHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View remove;

        QueueHolder(View view) {
            super(view);
            title = view.findViewById(R.id.queue_item_title);
            remove = view.findViewById(R.id.queue_item_remove);
        }
    }
}
