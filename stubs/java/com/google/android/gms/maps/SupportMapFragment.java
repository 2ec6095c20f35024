// Stand-in for the Maps SDK's map fragment (com.google.android.gms:play-services-maps), whose map
// comes from the Play services app's renderer and never arrives under Robolectric: the real
// library stays on the class path for its plain model classes (LatLng, MarkerOptions,
// CameraPosition...), and this class replaces the fragment. It shows a plain placeholder view and
// hands out a GoogleMap that keeps its state but draws nothing. Only the members this project and
// android-maps-utils call, written from their callers.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** A map in a fragment: a plain view, and its GoogleMap handed to each OnMapReadyCallback. */
public class SupportMapFragment extends Fragment {
    private static final String OPTIONS = "MapOptions";

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(OPTIONS, options);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        Bundle arguments = getArguments();
        map = new GoogleMap(view, arguments == null ? null : (GoogleMapOptions) arguments.getParcelable(OPTIONS));
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        map = null;
        super.onDestroyView();
    }

    /** The map reaches the callback on the main looper, once the fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) waiting.add(callback);
        else deliver(callback);
    }

    private void deliver(OnMapReadyCallback callback) {
        GoogleMap ready = map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
    }
}
