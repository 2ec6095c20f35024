/*
 * Provides an autocomplete field that suggests places and shows a clear icon on its right edge.
 * Tapping that edge on touch release empties the text and restores the hint. setPlaceAdapter must
 * run before any suggestion is picked, because it fills the lateinit client, listener and adapter
 * fields. Picking a suggestion starts an asynchronous place fetch by ID. When the fetch completes,
 * onPlaceFetched passes the place's coordinates to the listener.
 */
package com.seltezo.esrandroid.features.hendrix.view.locationpicker

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.ContextCompat
import com.seltezo.esrandroid.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import org.json.JSONException
import places.PlaceAutocompleteAdapter

/**
 * A subclass of [androidx.appcompat.widget.AppCompatAutoCompleteTextView]. It uses a [PlaceAutocompleteAdapter]
 * for suggestions, registers itself as item click listener and clears its text when the right drawable is tapped.
 */
class PlacePickerView : AppCompatAutoCompleteTextView, AdapterView.OnItemClickListener {

    private lateinit var placesClient: PlacesClient
    private lateinit var adapterListener: PlaceSelectionListener
    private lateinit var placeAdapter: PlaceAutocompleteAdapter
    /**
     * Set as the right compound drawable; its intrinsic width defines the strip at the right edge
     * that clears the text.
     */
    private val clearIcon: Drawable

    constructor(context: Context) : super(context) {
        clearIcon = ContextCompat.getDrawable(this.context, R.drawable.ic_cancel_grey)!!
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null)
        // The touch handler always returns false, so normal touch handling such as cursor
        // placement still runs after a clear tap.
        setOnTouchListener { view, motionEvent -> handleClearTouch(this, view, motionEvent) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clearIcon = ContextCompat.getDrawable(this.context, R.drawable.ic_cancel_grey)!!
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null)
        setOnTouchListener { view, motionEvent -> handleClearTouch(this, view, motionEvent) }
    }

    companion object {
        private fun handleClearTouch(picker: PlacePickerView, view: View, motionEvent: MotionEvent): Boolean {
            // Index 2 of compoundDrawables is the right slot; with no drawable there, touches are
            // never treated as clear taps.
            if (picker.compoundDrawables[2] == null) {
                return false
            }

            // Only the release of a touch clears the text, so a press alone does nothing.
            if (motionEvent.action != MotionEvent.ACTION_UP) {
                return false
            }

            // With width 600, paddingRight 16 and an icon width of 48, the threshold is 536, so a
            // release at x = 550 clears and one at x = 500 does not.
            if (motionEvent.x > (picker.width - picker.paddingRight - picker.clearIcon.intrinsicWidth)) {
                picker.setText("")
                picker.setHint(picker.context.getString(R.string.nearby_place_picker_label))
            }

            return false
        }

        @Throws(JSONException::class)
        private fun onPlaceFetched(picker: PlacePickerView, task: Task<*>) {
            // On a failed fetch, nothing is reported to the listener.
            if (task.exception == null) {
                val fetchPlaceResponse = task.result as FetchPlaceResponse
                val place = fetchPlaceResponse.place
                // A place without coordinates is also ignored; otherwise the listener receives
                // only the LatLng.
                place.latLng?.let { picker.adapterListener.onPlaceSelected(it) }
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = placeAdapter.getItem(position)
        // Suggestions without a place ID cannot be fetched, so such a click does nothing.
        if (item == null || item.placeId == null) {
            return
        }

        // Using the placeId we extract the place object from Places Library
        val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        // Requests the ID, name, address and coordinates, although only the coordinates reach the
        // listener.
        val request = FetchPlaceRequest
            .builder(item.placeId!!, fields)
            .build()

        // The fetch is asynchronous, so the listener is called later, once the task completes.
        placesClient.fetchPlace(request).addOnCompleteListener { task -> onPlaceFetched(this, task) }
    }

    /**
     * Initializes the three lateinit fields that onItemClick and onPlaceFetched read; calling
     * those first throws UninitializedPropertyAccessException.
     */
    fun setPlaceAdapter(
        placeAutocompleteAdapter: PlaceAutocompleteAdapter, placesClient: PlacesClient,
        adapterListener: PlaceSelectionListener, bounds: LatLngBounds
    ) {
        this.placesClient = placesClient
        this.adapterListener = adapterListener

        // set adapter listeners
        placeAdapter = placeAutocompleteAdapter
        placeAdapter.configure(placesClient, bounds)
        setAdapter(placeAdapter)
        // Registering this view as its own item click listener sends suggestion selections to
        // onItemClick.
        onItemClickListener = this
    }

    /**
     * Receives the location of the place the user selected in [PlacePickerView].
     */
    interface PlaceSelectionListener {
        /**
         * onPlaceFetched declares the same JSONException, so an exception thrown here propagates
         * out of the fetch callback.
         */
        @Throws(JSONException::class)
        fun onPlaceSelected(latLng: LatLng)
    }
}
