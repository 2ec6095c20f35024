/*
 * Dialog that lets the user trim a recorded ride to a section chosen with a two-thumb slider. Once
 * the map is ready, the ride's points are sampled down to at most 5000 entries in points, drawn as
 * a polyline with start and end markers, and the camera is fitted to them. Slider values from 0 to
 * 1000 are mapped to startIndex and endIndex. Each change moves the markers, rebuilds the polyline
 * on a serial background task and recomputes distance and duration from the full ride. OK passes a
 * MapRoute with the trimmed path and a viewport to the listener. Any other dismissal reports a
 * cancel.
 */
package com.seltezo.esrandroid.dialogs;

import app.context.AppRegistry;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import app.contact.RideData;
import app.contact.RidePoint;
import app.contact.PrineVelManager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.content.create.data.MapRoute;
import com.seltezo.esrandroid.model.content.detail.component.MapViewport;
import com.seltezo.esrandroid.model.content.detail.component.Route2;
import com.seltezo.esrandroid.model.content.detail.component.GeoPosition;
import com.seltezo.esrandroid.ui.RangeSeekBar;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import route.RouteCropListener;

import java.util.ArrayList;

public class RouteCropper extends AppCompatDialogFragment implements OnMapReadyCallback {

	private GoogleMap					map;
	private Polyline					routePolyline;
	private RideData					prineVel;
	private RouteCropListener			listener;
	private String						rideId;
	private boolean						routeConfirmed		= false;
	/**
	 * Sampled positions of the ride. startIndex and endIndex are inclusive positions in this list.
	 */
	private final ArrayList<LatLng>		points				= new ArrayList<>();
	private Marker						startMarker, endMarker;
	private int							startIndex			= 0;
	private int							endIndex			= 0;
	private float						selectedDistance;
	private float						selectedDuration;

	/**
	 * from and to are copied when the task is created, so each task draws the range that was
	 * current when it was queued. The copy stops before index to, whereas buildRouteDetails
	 * includes endIndex.
	 */
	private class UpdatePolylineTask extends AsyncTask<Void, Void, ArrayList<LatLng>> {

		private final int	from	= startIndex;
		private final int	to		= endIndex;

		@Override protected ArrayList<LatLng> doInBackground(Void... voids) {
			ArrayList<LatLng> newPoints = new ArrayList<>();
			for (int x = from; x < to; x++) {
				newPoints.add(points.get(x));
			}
			return newPoints;
		}

		@Override protected void onPostExecute(ArrayList<LatLng> latLngs) {
			super.onPostExecute(latLngs);
			// onPostExecute runs on the main thread, which is where the map polyline may be
			// changed.
			routePolyline.getPoints().clear();
			routePolyline.setPoints(latLngs);
			super.onPreExecute();
			// Stats are recomputed after every redraw, so selectedDistance and selectedDuration
			// match the range just drawn.
			updateRouteStats();
		}
	}

	public static RouteCropper newInstance(String rideId) {
		Bundle args = new Bundle();
		// The ride id travels in the arguments bundle and is read back in onCreate. Create the
		// dialog with newInstance, because onCreate reads getArguments() without a null check.
		args.putString("ARG_RIDE_ID", rideId);
		RouteCropper fragment = new RouteCropper();
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rideId = getArguments().getString("ARG_RIDE_ID");
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return getActivity().getLayoutInflater().inflate(R.layout.dialog_route_cropper, container);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView okButton = view.findViewById(R.id.route_ok_tv);
		okButton.setOnClickListener(this::onOkClick);
		addMapFragment();
		addRangeSeekBar(view);
	}

	private void addMapFragment() {
		int mapId = R.id.map_fragment_container;
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		getChildFragmentManager().beginTransaction().replace(mapId, mapFragment, null).commit();
		mapFragment.getMapAsync(this);
	}

	private void addRangeSeekBar(View view) {
		// Slider runs from 0 to 1000, the same base that onRangeChanged passes to applyRange.
		// Notifying while dragging makes the markers follow the thumbs live.
		RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<>(0, 1000, getActivity());
		rangeSeekBar.setNotifyWhileDragging(true);
		rangeSeekBar.setOnRangeSeekBarChangeListener(this::onRangeChanged);
		FrameLayout container = view.findViewById(R.id.seek_bar_container);
		container.addView(rangeSeekBar);
	}

	private void onOkClick(View view) {
		saveAndDismiss();
	}

	private void saveAndDismiss() {
		// Confirming does nothing until the map is ready and the ride has produced points, so an
		// empty route is never sent.
		if (map == null || points.isEmpty()) {
			return;
		}
		// Set before dismiss() so that onDismiss skips onCancelled for a confirmed route.
		routeConfirmed = true;
		listener.onConfirming();
		dismiss();
		MapRoute route = new MapRoute();
		route.setRoute(buildRouteDetails());
		route.setMap(buildBoundsModel());
		listener.onRouteCropped(route, PrineVelManager.INSTANCE.getRide(rideId).getTitle());
	}

	/**
	 * The viewport is centred on the bounds of all sampled points, not only the trimmed section.
	 * The zoom is the current camera zoom truncated to an int.
	 */
	private MapViewport buildBoundsModel() {
		MapViewport model = new MapViewport();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : points) {
			builder.include(point);
		}
		LatLngBounds bounds = builder.build();
		LatLng center = bounds.getCenter();
		model.setCenter(center);
		model.setZoom((int) map.getCameraPosition().zoom);
		return model;
	}

	private Route2 buildRouteDetails() {
		Route2 model = new Route2();
		ArrayList<LatLng> polyPoints = new ArrayList<>();
		ArrayList<GeoPosition> routePoints = new ArrayList<>();
		// Both ends are included. Origin and destination are the points at startIndex and
		// endIndex, and path and polyline hold the same points in two types.
		for (int x = startIndex; x <= endIndex; x++) {
			LatLng latLng = points.get(x);
			GeoPosition point = new GeoPosition(latLng.latitude, latLng.longitude);
			routePoints.add(point);
			polyPoints.add(latLng);
		}
		GeoPosition origin = routePoints.get(0);
		model.setOrigin(new GeoPosition(origin.getLatitude(), origin.getLongitude()));
		GeoPosition destination = routePoints.get(routePoints.size() - 1);
		model.setDestination(new GeoPosition(destination.getLatitude(), destination.getLongitude()));
		model.setDuration(selectedDuration);
		model.setDistance(selectedDistance);
		model.setPath(routePoints);
		model.setPolyline(polyPoints);
		// routePoints gets the reduced list from downsamplePoints, whose size depends on
		// selectedDistance.
		model.setRoutePoints(downsamplePoints(routePoints));
		return model;
	}

	private void onRangeChanged(RangeSeekBar rangeSeekBar, Integer min, Integer max) {
		applyRange(min, max, 1000);
	}

	private void applyRange(Integer min, Integer max, double base) {
		// The markers exist only after drawRoute has run with points, so slider changes made
		// before that are ignored.
		if (startMarker != null && endMarker != null) {
			if (points.size() > 0) {
				// Slider values become indices rounded outward. For example, with 101 points, min
				// 250 and max 750 give floor(0.25 * 100) = 25 and ceil(0.75 * 100) = 75, while 0
				// and 1000 give the first and last index.
				int newStart = (int) (Math.floor((min / base) * (points.size() - 1)));
				int newEnd = (int) (Math.ceil((max / base) * (points.size() - 1)));

				if (startIndex != newStart || endIndex != newEnd) {
					startIndex = newStart;
					endIndex = newEnd;
				}
			}
			// Redraws even when the indices did not change.
			redrawMarkers();
		}
	}

	/**
	 * Needs map, startMarker and endMarker set, which only happens after drawRoute. The end marker
	 * switches from the font icon drawn by drawRoute to the map_pin drawable, anchored near its
	 * bottom centre.
	 */
	private void redrawMarkers() {
		startMarker.remove();
		startMarker = map.addMarker(new MarkerOptions().position(points.get(startIndex)).icon(createMarkerIcon(R.string.ic_location_marker_new, R.color.esr_red, R.dimen.icon_size_marker)));
		endMarker.remove();
		endMarker = map.addMarker(new MarkerOptions().position(points.get(endIndex)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)).anchor(0.5F, 0.8F));
		refreshPolyline();
	}

	private void refreshPolyline() {
		UpdatePolylineTask task = new UpdatePolylineTask();
		// The serial executor runs the tasks one after another, so polyline updates finish in the
		// order the range changed and an older range cannot overwrite a newer one.
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	@Override public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style));

		prineVel = PrineVelManager.INSTANCE.getRide(rideId);
		int size = prineVel.getRidePoints().size();
		ArrayList<RidePoint> positions = prineVel.getRidePoints();
		// Keeps every skip-th ride point so that points holds at most 5000 entries. For example,
		// 12000 ride points give skip = ceil(2.4) = 3 and 4000 samples. With no ride points skip
		// is 0, the loop does not run and points stays empty.
		double skip = Math.ceil((float) size / 5000);
		for (int x = 0; x < size; x += (int) skip) {
			RidePoint p = positions.get(x);
			points.add(p.getPosition());
		}
		// With no points this becomes -1, drawRoute draws nothing, and the return below skips the
		// camera fit.
		endIndex = points.size() - 1;
		drawRoute();
		if (points.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : points) {
			builder.include(point);
		}
		LatLngBounds bounds = builder.build();
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// The padding is 12% of the screen width; the bounds are fitted to the full screen size.
		int padding = (int) (width * 0.12); // offset from edges of the map 12% of screen

		try {
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
			map.moveCamera(cu);
		} catch (Exception e) {
			// If the camera update fails, the stack trace is printed and the map stays at its
			// default camera.
			e.printStackTrace();
		}

	}

	private void drawRoute() {
		if (map != null && (points.size() > 0)) {
			PolylineOptions options = new PolylineOptions();
			options.addAll(points);
			options.color(ContextCompat.getColor(getContext(), R.color.story_polyline));
			routePolyline = map.addPolyline(options);
			MarkerOptions start = new MarkerOptions().position(points.get(startIndex));
			AppRegistry registry = AppRegistry.INSTANCE;
			start = start.icon(createMarkerIcon(R.string.ic_location_marker_new, R.color.esr_red, R.dimen.icon_size_marker));
			startMarker = map.addMarker(start);
			MarkerOptions end = new MarkerOptions().position(points.get(endIndex)).icon(createMarkerIcon(R.string.ic_location_marker_new, R.color.esr_red, R.dimen.icon_size_marker));
			endMarker = map.addMarker(end);
			updateRouteStats();
		}
	}

	private void updateRouteStats() {
		// skip is derived the same way as in onMapReady, so sampled index i maps back to ride
		// point i * skip. For example, with skip 3, startIndex 10 refers to ride point 30.
		int skip = (int) Math.ceil((float) prineVel.getRidePoints().size() / 5000);
		selectedDistance = prineVel.getDistanceBetween(startIndex * skip, endIndex * skip);
		selectedDuration = prineVel.getDurationBetween(startIndex * skip, endIndex * skip);
	}

	@Override public void onDismiss(DialogInterface dialog) {
		// Every dismissal without OK reports a cancel, including back presses. listener must be
		// set before the dialog is dismissed.
		if (!routeConfirmed) {
			listener.onCancelled();
		}
		super.onDismiss(dialog);
	}

	public void setListener(RouteCropListener listener) {
		this.listener = listener;
	}

	/**
	 * A font icon drawn into a bitmap for the map: the glyph of iconRes in colorRes at sizeRes.
	 */
	private BitmapDescriptor createMarkerIcon(int iconRes, int colorRes, int sizeRes) {
		Drawable icon = AppRegistry.INSTANCE.getFontManager().createIconDrawable(iconRes, colorRes, sizeRes);
		// The bitmap is sized to the drawable's intrinsic size. ARGB_8888 keeps the transparent
		// areas around the glyph.
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/**
	 * Always keeps the first point. Further points are added only when selectedDistance raises
	 * minimum above COARSE and the list has more than 10 entries; then every (size / minimum)-th
	 * point is added. For example, a distance of 50000 gives minimum 4, so 100 points give
	 * frequency 25 and the indices 0, 25, 50 and 75. The input must not be empty.
	 */
	public ArrayList<GeoPosition> downsamplePoints(ArrayList<GeoPosition> points) {
		int COARSE = 2;
		int FINE = 3;
		int FINER = 4;
		int FINEST = 5;
		int MAX = 6;
		int UBER = 7;
		int SUPER = 8;

		int minimum = COARSE;

		// The checks go in ascending order and each one overwrites minimum, so the highest
		// threshold exceeded decides. A distance of 10000 or less leaves COARSE, which returns
		// only the first point.
		if (selectedDistance > 10000) {
			minimum = FINE;
		}
		if (selectedDistance > 30000) {
			minimum = FINER;
		}
		if (selectedDistance > 100000) {
			minimum = FINEST;
		}
		if (selectedDistance > 200000) {
			minimum = MAX;
		}
		if (selectedDistance > 300000) {
			minimum = UBER;
		}
		if (selectedDistance > 400000) {
			minimum = SUPER;
		}
		ArrayList<GeoPosition> newPoints = new ArrayList<>();
		newPoints.add(points.get(0));
		if (minimum > COARSE) {
			int frequency = points.size() / minimum;
			if (points.size() > 10) {
				for (int i = frequency; i < points.size(); i += frequency) {
					newPoints.add(points.get(i));
				}
			}
		}
		return newPoints;
	}

}
