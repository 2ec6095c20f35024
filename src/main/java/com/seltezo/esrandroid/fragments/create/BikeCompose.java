/*
 * Composer for a bike entry. It replaces the base model and adapter with BikeContent and a
 * BikeComposeAdapter, and it validates title, make, model and year instead of the content blocks.
 * onCreate assigns post before the base onViewCreated builds the list from it. onViewCreated
 * records the current calendar year, which the year check uses as its upper bound.
 */
package com.seltezo.esrandroid.fragments.create;

import app.databinding.GeneralBodyBinding;

import app.compose.adapter.BikeComposeAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.content.create.BikeContent;

import java.util.Calendar;

import callbacks.ComposerCallbacks;

public class BikeCompose extends BaseCompose {
    protected int currentYear;

    protected BikeContent bikeModel;

    protected BikeComposeAdapter bikeAdapter;

    /**
     * Passed to the adapter. It stays false unless newInstance is given true.
     */
    private Boolean editable = false;

    public static BikeCompose newInstance(ComposerCallbacks composerCallbacks, boolean editable) {
        BikeCompose bikeCompose = new BikeCompose();
        bikeCompose.callbacks = composerCallbacks;
        // The same callbacks object is stored both as callbacks and as the inherited presenter.
        bikeCompose.presenter = composerCallbacks;
        bikeCompose.editable = editable;
        return bikeCompose;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bikeModel = new BikeContent();
        post = bikeModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return GeneralBodyBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(R.string.compose_bike_title);

        currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    protected void setupRecyclerView() {
        bikeAdapter = new BikeComposeAdapter(getActivity(), bikeModel, this, editable);
        // Stored in both fields so that base methods which notify adapter reach the bike adapter.
        adapter = bikeAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(bikeAdapter);
    }

    @Override
    protected boolean validateBeforePublish() {
        if (!hasTitle()) {
            Toast.makeText(getActivity(), R.string.compose_base_invalid_title_toast, Toast.LENGTH_LONG).show();
            return false;
        }

        return canPublish();
    }

    @Override
    protected boolean canPublish() {
        // Each null or empty field shows the same short toast, and the checks stop at the first
        // failure.
        if (bikeModel.getTitle() == null || bikeModel.getTitle().isEmpty()) {
            Toast.makeText(getActivity(), R.string.compose_base_empty_fields_warning, Toast.LENGTH_SHORT).show();
            return false;
        } else if (bikeModel.getData().getMake() == null || bikeModel.getData().getMake().isEmpty()) {
            Toast.makeText(getActivity(), R.string.compose_base_empty_fields_warning, Toast.LENGTH_SHORT).show();
            return false;
        } else if (bikeModel.getData().getModel() == null || bikeModel.getData().getModel().isEmpty()) {
            Toast.makeText(getActivity(), R.string.compose_base_empty_fields_warning, Toast.LENGTH_SHORT).show();
            return false;
        } else if (bikeModel.getData().getYear() == null || bikeModel.getData().getYear().isEmpty()) {
            Toast.makeText(getActivity(), R.string.compose_base_empty_fields_warning, Toast.LENGTH_SHORT).show();
            return false;
        }

        return isYearValid();
    }

    private boolean isYearValid() {
        // Accepts years from 1900 up to currentYear inclusive: "1900" passes and "1899" fails with
        // the year toast. Integer.parseInt throws NumberFormatException for a non-numeric year,
        // and nothing here catches it.
        if (!bikeModel.getData().getYear().isEmpty()) {
            int year = Integer.parseInt(bikeModel.getData().getYear());
            if (year <= currentYear && year >= 1900) {
                return true;
            }
            Toast.makeText(getActivity(), R.string.compose_bike_year_warning, Toast.LENGTH_SHORT).show();
        }

        return false;
    }
}
