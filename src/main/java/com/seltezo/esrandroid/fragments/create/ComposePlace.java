/*
 * Composer for a place. It supplies a PlaceContent model and a PlaceComposeAdapter and adds one
 * check in front of the base validation. A category still equal to the spinner's title string
 * means no type was chosen, so publishing stops with a toast before the title and block checks
 * run.
 */
package com.seltezo.esrandroid.fragments.create;

import app.compose.adapter.PlaceComposeAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.content.create.PlaceContent;

import callbacks.ComposerCallbacks;

public class ComposePlace extends BaseCompose {
    private PlaceContent placeModel;

    public static ComposePlace newInstance(ComposerCallbacks composerCallbacks) {
        ComposePlace placeCompose = new ComposePlace();
        placeCompose.callbacks = composerCallbacks;
        placeCompose.presenter = composerCallbacks;
        return placeCompose;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        placeModel = new PlaceContent();
        post = placeModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(R.string.compose_place_title);
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new PlaceComposeAdapter(getActivity(), placeModel, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter((PlaceComposeAdapter) adapter);
    }

    @Override
    protected boolean validateBeforePublish() {
        // getCategory() must be non-null here, since equals is called on it.
        if (placeModel.getData().getCategory().equals(getString(R.string.create_place_spinner_title))) {
            Toast.makeText(getContext(), R.string.compose_place_invalid_type_toast, Toast.LENGTH_SHORT).show();
            return false;
        }

        // If this check passes, the base chain runs. canPublish below returns true, so only the
        // title and block checks decide.
        return super.validateBeforePublish();
    }

    @Override
    boolean canPublish() {
        return true;
    }
}
