/*
 * Composer for a blog post. It supplies a BlogPostContent model and a SimpleComposeAdapter, sets
 * the toolbar title, and otherwise keeps the base flow. Because canPublish always returns true, a
 * post is published once the base title and block checks pass.
 */
package com.seltezo.esrandroid.fragments.create;

import app.databinding.GeneralBodyBinding;

import app.compose.adapter.SimpleComposeAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.content.create.BlogPostContent;

import callbacks.ComposerCallbacks;

public class ComposeBlogpost extends BaseCompose {
    private BlogPostContent blogpostModel;

    public static ComposeBlogpost newInstance(ComposerCallbacks composerCallbacks) {
        ComposeBlogpost blogpostCompose = new ComposeBlogpost();
        blogpostCompose.callbacks = composerCallbacks;
        blogpostCompose.presenter = composerCallbacks;
        return blogpostCompose;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        blogpostModel = new BlogPostContent();
        post = blogpostModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return GeneralBodyBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(R.string.compose_story_title);
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new SimpleComposeAdapter(getActivity(), blogpostModel, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast only narrows the base-typed field back to the adapter assigned on the line
        // above.
        recyclerView.setAdapter((SimpleComposeAdapter) adapter);
    }

    @Override
    boolean canPublish() {
        // Always allows publishing, so only the base title and block checks can block it.
        return true;
    }
}
