/*
 * Composer for a message to one or more recipients. The factory methods store the recipients and
 * an optional subject in the fragment arguments, and onCreate turns them into the MessageContent
 * model used as post. Unlike the base flow, the photo button is hidden and send goes straight to
 * the confirm dialog without the add-photo prompt. Finishing publishes and closes without
 * reporting a queued post.
 */
package com.seltezo.esrandroid.fragments.create;

import app.compose.adapter.MessageComposeAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.content.create.data.RecipientList;
import com.seltezo.esrandroid.model.content.create.MessageContent;

import java.util.ArrayList;

import callbacks.ComposerCallbacks;

public class ComposeMessage extends BaseCompose {
    private MessageContent messageModel;

    /**
     * Wraps the single recipient in a one-element list so that onCreate reads both factories the
     * same way.
     */
    public static ComposeMessage newInstanceWithSubject(String mRecipient, String mSubject, ComposerCallbacks composerCallbacks) {
        Bundle args = new Bundle();
        args.putString("ARG_SUBJECT", mSubject);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(mRecipient);
        args.putStringArrayList("ARG_RECIPIENTS", arrayList);
        ComposeMessage fragment = new ComposeMessage();
        fragment.setArguments(args);
        fragment.callbacks = composerCallbacks;
        fragment.presenter = composerCallbacks;

        return fragment;
    }

    /**
     * No subject is stored, so getString returns null in onCreate and the base title check rejects
     * publishing while the title stays empty.
     */
    public static ComposeMessage newInstanceWithRecipients(ArrayList<String> recipients, ComposerCallbacks composerCallbacks) {
        Bundle args = new Bundle();
        args.putStringArrayList("ARG_RECIPIENTS", recipients);
        ComposeMessage fragment = new ComposeMessage();
        fragment.setArguments(args);
        fragment.callbacks = composerCallbacks;
        fragment.presenter = composerCallbacks;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageModel = new MessageContent();
        // Depends on arguments set by a factory method. Without them getArguments() returns null.
        RecipientList list = new RecipientList(getArguments().getStringArrayList("ARG_RECIPIENTS"));
        messageModel.setData(list);
        messageModel.setTitle(getArguments().getString("ARG_SUBJECT"));
        post = messageModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(R.string.compose_message_title);

        addPhotoButton.setEnabled(false);
        addPhotoButton.setVisibility(View.GONE);
    }

    @Override
    protected void bindClickListeners() {
        addPhotoButton.setOnClickListener(this::onAttachClicked);
        sendButton.setOnClickListener(this::onMessageSendClicked);
    }

    private void onAttachClicked(View view) {
        pickImage();
    }

    /**
     * Unlike the base handler, this does not disable send or hide the keyboard.
     */
    private void onMessageSendClicked(View view) {
        requestPublish();
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new MessageComposeAdapter(getActivity(), messageModel, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter((MessageComposeAdapter) adapter);
    }

    @Override
    protected void finishComposer() {
        // callbacks.onPostQueued is not called here, but the notification in the base confirm
        // handler still follows.
        post.publish(getActivity());

        callbacks.close();
    }

    @Override
    protected void requestPublish() {
        showPublishConfirmDialog();
    }

    @Override
    boolean canPublish() {
        return true;
    }
}
