/*
 * A bottom sheet that lets the user pick a location with a map tap, an autocomplete suggestion, or
 * the home and current-location buttons. Every pick goes through showLocationMarker, which moves
 * the marker and starts a reverse geocode. updateAddressDisplay then shows the address and caches
 * it in selectedLocation. Confirm delivers the cached result, or geocodes the camera target if
 * nothing is cached. Clear delivers null, and both of these dismiss the sheet. The binding exists
 * from onCreateView until onDestroyView, and the map arrives later and asynchronously in
 * onMapReady.
 */
package com.seltezo.esrandroid.uicomponents.locationpicker

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import places.PlaceAutocompleteAdapter as PlacesAutoCompleteAdapter
import app.databinding.LocationPickerBinding
import app.dto.fullAddress
import app.util.reverseGeocode
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.math.max
import kotlin.math.min

class LocationPickerBottomSheet : BottomSheetDialogFragment() {
    companion object {
        /**
         * Sets the fields directly on a new instance. onUpdate later receives the chosen
         * LocationDto, or null when the user clears the location.
         */
        fun create(showFullAddress: Boolean
                   , displayHome: Boolean
                   , homeLocation: LatLng?
                   , currentLocation: LatLng?
                   , onUpdate: (LocationDto?) -> Unit): LocationPickerBottomSheet {

            val pickerSheet = LocationPickerBottomSheet()
            pickerSheet.showFullAddress = showFullAddress
            pickerSheet.homeLocation = homeLocation
            pickerSheet.currentLocation = currentLocation
            pickerSheet.onUpdate = onUpdate
            pickerSheet.displayHome = displayHome
            return pickerSheet
        }
    }

    private var displayHome: Boolean = false
    private var binding: LocationPickerBinding? = null
    private var showFullAddress: Boolean = true
    private var homeLocation: LatLng? = null
    private var currentLocation: LatLng? = null
    private var onUpdate: ((LocationDto?) -> Unit)? = null
    /**
     * The result of the latest successful reverse geocode for the marker point. A failed lookup
     * resets it to null.
     */
    private var selectedLocation: LocationDto? = null
    /**
     * The point most recently requested, used to drop geocode results that arrive for older
     * points.
     */
    private var lastLatLng: LatLng? = null
    /**
     * Created the first time a point is shown after the map is ready, then only moved.
     */
    private var marker: Marker? = null
    private lateinit var placesClient: PlacesClient
    private var map: GoogleMap? = null

    private fun updateAddressDisplay(task: Task<LocationDto>) {
        // A lookup can finish after onDestroyView has cleared the binding, so it must not touch
        // views then.
        if (binding == null) return
        getBinding().displayAddress.visibility = if (task.exception != null) View.GONE else View.VISIBLE
        // On failure, the address is hidden and the cache is cleared, so confirm falls back to
        // geocoding the camera target.
        if (task.exception != null) {
            selectedLocation = null
            return
        }

        val userDefinedLocation: String = if (showFullAddress)
            task.result.fullAddress
        else task.result.userFriendlyLocation.orEmpty()

        getBinding().displayAddress.text = getString(R.string.location_displays_as, userDefinedLocation)
        selectedLocation = task.result
    }

    private fun animateCamera(latLng: LatLng) {
        map?.run {
            // Zoom level 14 for every jump: initial, home, current and suggestion.
            CameraUpdateFactory.newLatLngZoom(latLng, 14f).also {
                animateCamera(it)
            }
        }
    }

    private fun createAddressAdapter(): PlacesAutoCompleteAdapter {
        return PlacesAutoCompleteAdapter(
            requireContext(),
            createSearchBounds(),
            TypeFilter.ADDRESS,
            mapClickListener
        )
    }

    private fun getBinding(): LocationPickerBinding {
        // Valid only between onCreateView and onDestroyView; it throws outside that window.
        return binding!!
    }

    private fun getInitialLocation(): LatLng {
        // Fallback order is home, then current, then a fixed point.
        return homeLocation ?: currentLocation ?: LatLng(
            43.0,
            -79.0
        )
    }

    // Area of about half a degree around the current location, clamped to valid coordinates.
    private fun createSearchBounds(): LatLngBounds {
        // Example: a centre of (89.8, 10.0) gives a south-west corner of (89.3, 9.5) and a
        // north-east corner of (min(90, 90.3) = 90, 10.5).
        val center = currentLocation ?: LatLng(43.0, -79.0)
        val latitude1 = center.latitude
        val longitude1 = center.longitude

        val latitude = latitude1 + .5
        val latitude2 = max(-90.0, latitude1 - .5)
        val longitude2 = max(-180.0, longitude1 - .5)
        val longitude = min(180.0, longitude1 + .5)

        val latLng1 = LatLng(latitude2, longitude2)
        val latLng2 = LatLng(min(90.0, latitude), longitude)
        return LatLngBounds(latLng1, latLng2)
    }

    private fun hideSoftInput() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no fragment view, the token of a fresh, unattached View is used.
        val windowToken = view?.rootView?.windowToken ?: View(requireContext()).windowToken
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun setupMap() {
        SupportMapFragment
            .newInstance(GoogleMapOptions().mapToolbarEnabled(false)).apply {
                // The map fragment calls onMapReady later, and only then is map set.
                getMapAsync(this@LocationPickerBottomSheet::onMapReady)
            }.also { mapFragment ->
                getBinding().mapTransparentOverlay.setOnTouchListener(this@LocationPickerBottomSheet::onMapTouch)
                // The map becomes a child fragment inside mapContainer.
                childFragmentManager.beginTransaction().replace(getBinding().mapContainer.id, mapFragment).commit()
            }
    }

    private fun onMapReady(googleMap: GoogleMap) = googleMap.apply {
        uiSettings.isZoomControlsEnabled = false
        setOnMapClickListener {
            onMapClick(it)
        }

        // Until this assignment, animateCamera does nothing, and showLocationMarker geocodes but
        // places no marker.
        map = googleMap

        animateCamera(getInitialLocation())
        showLocationMarker(getInitialLocation())
    }

    private fun onMapClick(latLng: LatLng) {
        showLocationMarker(latLng)
    }

    // Keeps the surrounding layout from taking over gestures meant for the map.
    private fun onMapTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Down, move and up claim the gesture for the map, and any other action releases it.
            // Returning false leaves the event unconsumed.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> getBinding().locationPickerLayout.requestDisallowInterceptTouchEvent(
                true
            )
            else -> getBinding().locationPickerLayout.requestDisallowInterceptTouchEvent(false)
        }

        return false
    }

    /**
     * The sheet opens fully expanded and cannot be hidden or dragged, so closing goes through its
     * buttons.
     */
    private fun onDialogShow(di: DialogInterface) = (di as BottomSheetDialog)
            .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    isHideable = false
                    isDraggable = false
                }
            }


    private fun onHomeClick(view: View) {
        // With no home location, only a toast is shown.
        when (val home = homeLocation) {
            null -> showToast("Set your home locaiton in your profile")
            else -> animateCamera(home)
        }
    }

    private fun onCurrentClick(view: View) {
        when (val current = currentLocation) {
            null -> showToast("Location is not available")
            else -> animateCamera(current)
        }
    }

    private fun onConfirmClick(view: View) {
        // Confirm does nothing until the map and its camera target exist.
        val camera = map ?: return
        val cameraPosition = camera.cameraPosition ?: return
        val latLng = cameraPosition.target ?: return

        // A cached address from the latest point is delivered without a new lookup.
        selectedLocation?.run {
            onUpdate?.invoke(this)
            dismiss()
            return
        }

        // Otherwise, the point under the camera centre is geocoded and delivered in
        // updateFromGeocode.
        latLng.reverseGeocode(requireContext()).addOnCompleteListener(this@LocationPickerBottomSheet::updateFromGeocode)
    }

    private fun updateFromGeocode(location: Task<LocationDto>) {
        // A failed lookup leaves the sheet open and delivers nothing.
        if (location.exception != null) {
            return
        }
        onUpdate?.invoke(location.result)
        dismiss()
    }

    private fun onClearClick(view: View) {
        // Null tells the caller the location was removed.
        onUpdate?.invoke(null)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Handed to the autocomplete adapter and called with a picked suggestion's point. It also
     * closes the keyboard. A null point is ignored.
     */
    private val mapClickListener: (LatLng?) -> Unit = {
        if (it != null) {
            animateCamera(it)
            hideSoftInput()
            showLocationMarker(it)
        }
    }

    private fun showLocationMarker(latLng: LatLng?) {
        if (latLng == null) {
            return
        }

        // Set before the lookup starts, so any callback for an earlier point compares unequal.
        lastLatLng = latLng

        latLng.reverseGeocode(requireContext())
            .addOnCompleteListener { if (latLng == lastLatLng) updateAddressDisplay(it) }

        val gMap = map ?: return
        // The first call adds the marker, and later calls only change its position.
        marker.also {
            when (val m = it) {
                null -> marker = gMap.addMarker(MarkerOptions().position(latLng))
                else -> m.position = latLng
            }
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The behaviour is applied on show, once the dialog's design_bottom_sheet view can be
        // found.
        dialog.setOnShowListener { di: DialogInterface ->
            val onShow = this@LocationPickerBottomSheet::onDialogShow
            onShow(di)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LocationPickerBinding.inflate(inflater, container, false)
        // Created with the view; placesClient is lateinit and is not read anywhere else in this
        // class.
        placesClient = Places.createClient(requireContext())
        return getBinding().root
    }

    override fun onDestroyView() {
        // Clearing the binding lets late geocode callbacks detect that the view is gone.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().closeButton.setOnClickListener(this@LocationPickerBottomSheet::onCancelClick)

        val adapter = createAddressAdapter()
        getBinding().placeSuggestions.apply {
            setAdapter(adapter)
            // The adapter also handles item clicks, and suggestions start after 2 typed
            // characters.
            onItemClickListener = adapter
            threshold = 2
        }

        getBinding().home.run {
            // The home button is wired only when displayHome is true; otherwise it is GONE.
            visibility = if (displayHome) {
                setOnClickListener(this@LocationPickerBottomSheet::onHomeClick)
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        getBinding().currentLocation.setOnClickListener(this@LocationPickerBottomSheet::onCurrentClick)
        getBinding().updateLocation.setOnClickListener(this@LocationPickerBottomSheet::onConfirmClick)
        getBinding().removeLocation.setOnClickListener(this@LocationPickerBottomSheet::onClearClick)

        // Runs last, once the binding and listeners are in place, because setupMap uses the
        // binding's overlay and container.
        setupMap()
    }
}
