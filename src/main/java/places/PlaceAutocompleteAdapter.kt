/*
 * Suggests places as the user types into an auto-complete field, then reports the picked place's
 * coordinates. The Filter queries the Places client off the main thread, using the configured
 * bounds and type filter, and publishResults stores the answer in results for getCount, getItem
 * and getView. Clicking a row fetches only that prediction's LatLng and passes it to
 * onPlaceSelected. configure must set placesClient and bounds before any filtering or click, since
 * both are lateinit.
 */
package places

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PlaceAutocompleteAdapter(context: Context) : ArrayAdapter<AutocompletePrediction>(
    context, android.R.layout.simple_expandable_list_item_2,
    android.R.id.text1), Filterable, AdapterView.OnItemClickListener {

    /**
     * Stays unset until the first publishResults, so getCount guards the read but getItem does
     * not.
     */
    private lateinit var results: List<AutocompletePrediction>
    private lateinit var placesClient: PlacesClient
    private lateinit var bounds: LatLngBounds
    private var typeFilter = TypeFilter.REGIONS
    /**
     * Null unless the four-argument constructor sets it; while null, clicks still fetch
     * coordinates but report them nowhere.
     */
    private var onPlaceSelected: ((LatLng?) -> Unit)? = null

    /**
     * Ready to use: makes its own Places client, and as the field's item click listener fetches
     * the picked prediction's coordinates and hands them to onPlaceSelected.
     */
    constructor(context: Context, bounds: LatLngBounds, typeFilter: TypeFilter,
                onPlaceSelected: (LatLng?) -> Unit) : this(context) {
        configure(Places.createClient(context), bounds)
        this.typeFilter = typeFilter
        this.onPlaceSelected = onPlaceSelected
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun convertResultToString(resultValue: Any): CharSequence {
                // A null style gives the prediction's plain full text for the field once a row is
                // chosen; non-predictions fall back to the default conversion.
                return (resultValue as? AutocompletePrediction)?.getFullText(null)
                    ?: super.convertResultToString(resultValue)
            }

            /**
             * Android runs this on a worker thread, which is why fetchPredictions may block here.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterResults = FilterResults()

                // A null query skips the network and gives an empty list; a failed fetch gives
                // null, and both lead to a count of 0.
                var predictions: List<AutocompletePrediction>? = emptyList()
                if (charSequence != null) {
                    predictions = fetchPredictions(charSequence)
                }
                filterResults.values = predictions
                filterResults.count = predictions?.size ?: 0

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, results: FilterResults?) {

                // Zero or missing results clear the list and invalidate the view, so the drop-down
                // shows no stale rows.
                if (results != null && results.count > 0) {
                    this@PlaceAutocompleteAdapter.results = results.values as List<AutocompletePrediction>
                    notifyDataSetChanged()
                } else {
                    /* there is no data */
                    this@PlaceAutocompleteAdapter.results = emptyList()
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    private fun fetchPredictions(constraint: CharSequence): List<AutocompletePrediction>? {
        // The bounds only bias ranking, so predictions outside them can still come back.
        val latLngBounds = RectangularBounds.newInstance(bounds.southwest, bounds.northeast)
        val requestBuilder = FindAutocompletePredictionsRequest.builder()
            .setQuery(constraint.toString())
            .setLocationBias(latLngBounds)
            .setSessionToken(AutocompleteSessionToken.newInstance())
            .setTypeFilter(typeFilter)

        val task = placesClient.findAutocompletePredictions(requestBuilder.build())

        try {
            // Waits at most 60 seconds; each exception is only printed, and the outcome is read
            // from the task below.
            Tasks.await(task, 60, TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }

        // Gives null when the task failed, was cancelled or had not finished within the wait.
        return if (task.isSuccessful) {
            val findAutocompletePredictionsResponse = task.result
            findAutocompletePredictionsResponse?.autocompletePredictions
        } else null
    }

    fun configure(placesClient: PlacesClient, bounds: LatLngBounds) {
        this.placesClient = placesClient
        this.bounds = bounds
    }

    override fun getCount(): Int {
        // Reading results before their first assignment throws; the catch turns that into 0 rows.
        return try { results.size } catch (e: Exception) { 0 }
    }

    override fun getItem(position: Int): AutocompletePrediction {
        return results[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)

        val item = getItem(position)
        val text1 = view.findViewById<TextView>(android.R.id.text1)
        val text2 = view.findViewById<TextView>(android.R.id.text2)

        text1.text = item.getFullText(null)
        text2.text = item.getSecondaryText(null)

        return view
    }

    /**
     * A failed fetch never reaches onPlaceSelected.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Asks only for LAT_LNG, so the returned Place has no other fields filled.
        val request = FetchPlaceRequest.builder(getItem(position).placeId, listOf(Place.Field.LAT_LNG)).build()
        // The callback may still receive null if the Place carries no coordinates.
        placesClient.fetchPlace(request).addOnSuccessListener { onPlaceSelected?.invoke(it.place.latLng) }
    }
}
