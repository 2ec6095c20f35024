/*
 * Dialog with a map on which the user places a single marker, either by tapping or by starting
 * from the recording's live location or the session's cached location. Each time the marker moves,
 * a reverse geocode runs. Only the result for the latest marker is kept: it goes into
 * pendingLocation and is reported to the listener at once. OK reports pendingLocation again.
 * Cancel reports defaultLocation, which is the location resolved before the user's first tap.
 * setMarkerLocation can be called before the map is ready; the position is stored and applied when
 * onMapReady runs.
 */
package com.seltezo.esrandroid.dialogs;

import app.databinding.LocationPickerBinding2;

import app.context.AppRegistry;

import app.auth2.UserSession;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.contact.PrineVelManager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.content.api.dto.LocationDto;
import com.seltezo.esrandroid.model.content.detail.component.PlaceLocation;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.tasks.Task;

import app.util.GeoExtensionsKt;

import listeners.ComposeListener;

public class LocationPicker extends AppCompatDialogFragment implements OnMapReadyCallback {

	public static final String	TAG								= LocationPicker.class.getSimpleName();
	private GoogleMap			googleMap;
	/**
	 * Camera zoom used by setMarkerLocation: closeZoomLevel when closeZoom is true, wideZoomLevel
	 * otherwise.
	 */
	private final int			closeZoomLevel					= 15;
	private final int			wideZoomLevel					= 7;
	private LatLng				markerLocation;
	private ComposeListener		listener;
	/**
	 * The latest successful geocode result for the current marker; it stays null until one
	 * completes.
	 */
	private PlaceLocation		pendingLocation;
	/**
	 * Follows pendingLocation only while autoSelectDefault is true. After the user taps the map,
	 * it keeps the last location resolved before that tap.
	 */
	private PlaceLocation		defaultLocation;
	private Marker				marker;
	private boolean				autoSelectDefault				= true;
	private boolean				closeZoom;

	/**
	 * listener and closeZoom are written straight to fields rather than to the arguments bundle.
	 */
	public static LocationPicker newInstance(ComposeListener listener, boolean closeZoom) {
		LocationPicker dialog = new LocationPicker();
		dialog.listener = listener;
		dialog.closeZoom = closeZoom;
		return dialog;
	}

	@SuppressWarnings("ConstantConditions") @Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LocationPickerBinding2 binding = LocationPickerBinding2.inflate(getActivity().getLayoutInflater(), container, false);
		SupportMapFragment mapFragment = new SupportMapFragment();
		// getMapAsync calls onMapReady later, and only then can markers be drawn.
		getChildFragmentManager().beginTransaction().add(R.id.compose_map_dialog, mapFragment).commit();
		mapFragment.getMapAsync(this);
		return binding.getRoot();
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView ok = view.findViewById(R.id.ok_TV);
		TextView cancel = view.findViewById(R.id.cancel_TV);
		cancel.setOnClickListener(this::onCancelClick);
		ok.setOnClickListener(this::onOkClick);
	}

	@Override public void onResume() {
		super.onResume();
		// Get the users current location to see if it's an updated pin point or not
		Location location = PrineVelManager.INSTANCE.getRecordingState().lastLocationFlow().getValue();
		// If the map is not ready yet, setMarkerLocation only records the position, and onMapReady
		// then places the marker there.
		if (location != null) {
			LatLng currentLoc = GeoExtensionsKt.toLatLng(location);
			this.setMarkerLocation(currentLoc);
		}
	}

	@SuppressLint("MissingPermission") @Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style));
		// Only add the location button if we have location permission to display on the map
		if (AppRegistry.INSTANCE.getOsPermissionManager().hasLocationPermission()) {
			this.googleMap.setMyLocationEnabled(true);
		}
		googleMap.setOnMapClickListener(this::onMapTapped);

		// A marker position stored earlier (from onResume or an outside caller) wins. In the else
		// branch markerLocation is null, so shouldUseCurrentLocation returns true and the live or
		// cached location is tried.
		if (markerLocation != null) {
			setMarkerLocation(markerLocation);
		} else if (shouldUseCurrentLocation()) {
			//First see if we can track the users live updated location.... use that if possible
			Location location = PrineVelManager.INSTANCE.getRecordingState().lastLocationFlow().getValue();
			if (location != null) {
				setMarkerLocation(new LatLng(location.getLatitude(), location.getLongitude()));
			} else {
				//Finally fall back to the last known location cached (better than nothing even if not perfect)
				LatLng user = UserSession.INSTANCE.getUserLocation();
				// A cached latitude of exactly 0 is treated as no location.
				if (user != null && user.latitude != 0) {
					setMarkerLocation(user);
				}


			}


		}
	}

	private void onMapTapped(LatLng latLng) {
		setMarkerLocation(latLng);
		// Clearing this freezes defaultLocation, so Cancel goes back to the location resolved
		// before the user's first tap.
		autoSelectDefault = false;
	}

	private boolean shouldUseCurrentLocation() {
		LatLng current = UserSession.INSTANCE.getUserLocation();
		// With no marker yet, the current location is used. Otherwise this is true only when the
		// marker is less than 200 metres from the session location; distanceBetween writes that
		// distance in metres into distance[0].
		if (markerLocation == null) {
			return true;
		} else {
			float[] distance = new float[2];
			Location.distanceBetween(markerLocation.latitude, markerLocation.longitude, current.latitude, current.longitude, distance);
			return distance[0] < 200F;
		}
	}

	private void onCancelClick(View view) {
		getDialog().dismiss();
		if (listener != null) {
			// Reports defaultLocation, which is still null if no geocode completed before the
			// first tap.
			listener.onLocationSelected(defaultLocation);
		}
	}

	private void onOkClick(View view) {
		if (getDialog() != null) {
			getDialog().dismiss();
		}
		if (listener != null) {
			// The listener has already received this location when the geocode finished; OK
			// reports it once more.
			listener.onLocationSelected(pendingLocation);
		}
	}

	public void setMarkerLocation(LatLng location) {
		markerLocation = location;
		// The previous marker is removed first, so at most one marker is on the map.
		if (marker != null) {
			marker.remove();
		}
		if (googleMap != null) {
			MarkerOptions options = new MarkerOptions().position(markerLocation);
			marker = googleMap.addMarker(options);
			// A geocode starts for every marker placement. fetchLocationDetails throws away
			// results for any position the marker has since left.
			fetchLocationDetails();
			int zoom = closeZoom ? closeZoomLevel : wideZoomLevel;
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerLocation, zoom));
		}
	}

	private void fetchLocationDetails() {
		// The position is captured at request time, and the result is applied only if the marker
		// has not moved since. For example, tapping A and then B before A's response arrives means
		// A's result is ignored.
		LatLng requested = markerLocation;
		GeoExtensionsKt.reverseGeocode(requested, getActivity()).addOnCompleteListener(task -> {
			if (requested.equals(markerLocation)) {
				onLocationLoaded(task);
			}
		});
	}

	private void onLocationLoaded(Task<LocationDto> task) {
		// On failure nothing changes: pendingLocation, defaultLocation and the marker title keep
		// their previous values.
		if (task.getException() != null) {
			return;
		}
		PlaceLocation loc = new PlaceLocation(task.getResult());
		pendingLocation = loc;
		if (marker != null) {
			marker.setTitle(loc.formatCityCountry(true));
		}
		if (autoSelectDefault) {
			defaultLocation = pendingLocation;
		}
		if (listener != null) {
			// The listener is told about every successful geocode, so it may receive several
			// locations before the user presses OK or Cancel.
			listener.onLocationSelected(pendingLocation);
		}
	}

	public void setListener(ComposeListener listener) {
		this.listener = listener;
	}
}
