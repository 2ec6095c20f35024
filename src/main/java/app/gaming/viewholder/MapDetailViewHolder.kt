/*
 * Hosts a Google map, a markdown description and a show/hide-on-map switch inside a list row. bind
 * stores the fragment manager and the description, then bindMappable stores the mappable and adds
 * a new SupportMapFragment into the container. When the map is ready, its controls are set up, the
 * route is drawn and styled once the map has loaded, and the switch is wired to toggle the
 * expanded route. The toggle's task result sets the switch's checked state and label. Touches on
 * the transparent overlay go to a listener that is set from outside.
 */
package app.gaming.viewholder

import app.analytics.AnalyticsEventName
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.bookmarks.ExpandedRouteManager
import com.seltezo.esrandroid.content.actions.Mappable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlin.properties.Delegates
import app.util.renderMarkdown

class MapDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Passed as the page source when toggling the expanded route.
     */
    private val screen = AnalyticsEventName.SCREEN_GAMING_GAME_DETAIL

    /**
     * Set by bind; addMap reads it, so bind has to run before bindMappable or the access throws.
     */
    private lateinit var fragmentManager: FragmentManager
    private val mapContainer: FrameLayout = itemView.findViewById(R.id.mapDetailContainer)
    private val descriptionView: TextView = itemView.findViewById(R.id.routeDescription)
    private val addToMapSwitch: SwitchMaterial =
        itemView.findViewById(R.id.mapDetailAddToMapSwitch)
    private val overlay: View = itemView.findViewById(R.id.mapDetailTransparentOverlay)

    private var mappable: Mappable? = null
    private var description: String? = null
    private var mapEnabled = true

    /**
     * Whether a map fragment has already been added to this holder.
     */
    private var mapAdded = false

    private var expanded = false

    /**
     * Every new listener replaces the overlay's handler; with null the handler returns false, so
     * touches are not consumed.
     */
    private var mapOnTouchListener by Delegates.observable<View.OnTouchListener?>(null) { _, _, newValue ->
        overlay.setOnTouchListener { v, event ->
            newValue?.onTouch(v, event) ?: false
        }
    }

    /**
     * False only when the map is disabled and a map has already been added; with the map disabled
     * but none added yet, the first map is still shown.
     */
    private val canShowMap: Boolean
        get() {
            if (mapEnabled) {
                return true
            }
            if (!mapAdded) {
                return true
            }

            return false
        }

    private fun addMap() {

        if (!canShowMap) {
            return
        }

        mapAdded = true
        val mapFragment = SupportMapFragment.newInstance()
        // replace swaps out any fragment already in the container, so rebinding puts a fresh map
        // in place of the old one.
        fragmentManager.beginTransaction().replace(mapContainer.id , mapFragment).commit()

        mapFragment.getMapAsync { onMapReady(this, it) }

        val description = description
        descriptionView.visibility = if (description == null) View.GONE else View.VISIBLE
        description?.let {
            descriptionView.renderMarkdown(it)
        }
    }

    private fun onMapReady(holder: MapDetailViewHolder, googleMap: GoogleMap) {
        googleMap.uiSettings.setZoomControlsEnabled(true)
        googleMap.uiSettings.setCompassEnabled(true)
        googleMap.uiSettings.setMyLocationButtonEnabled(true)
        googleMap.uiSettings.setMapToolbarEnabled(false)
        // Without a mappable the controls are still configured, but no route is drawn and the
        // switch keeps its state.
        val mappable = mappable ?: return
        // Drawing waits for the map-loaded callback, and the raw map style is applied after the
        // route.
        googleMap.setOnMapLoadedCallback {
            showRouteOnMap(mappable, holder, googleMap)
        }

        // A mappable with no path cannot be toggled, so the switch is hidden.
        if (!mappable.hasPath()) {
            /* Hide switch */
            holder.addToMapSwitch.visibility = View.GONE
        } else {
            holder.setExpanded(mappable.isExpanded())
            holder.addToMapSwitch.setOnClickListener {
                onAddToMapClick(mappable, holder, it)
            }
        }
    }

    private fun showRouteOnMap(mappable: Mappable, holder: MapDetailViewHolder, googleMap: GoogleMap) {
        val context = holder.itemView.context
        mappable.addToMap(context, googleMap ,
            14f
        )
        val style = MapStyleOptions.loadRawResourceStyle(
            holder.itemView.context,
            R.raw.map_style
        )
        googleMap.setMapStyle(style)
    }

    private fun onAddToMapClick(mappable: Mappable, holder: MapDetailViewHolder, view: View) {
        mappable
            .toggleExpandedRoute(
                context = holder.itemView.context,
                expandedRouteData = ExpandedRouteManager.ExpandedRouteData.Challenge,
                pageSource = holder.screen
            )
            .addOnCompleteListener { onRouteTaskResult(holder, it) }
    }

    /**
     * A failed toggle leaves the switch off; otherwise the task's Boolean decides, so true shows
     * it checked with the hide-on-map label.
     */
    private fun onRouteTaskResult(holder: MapDetailViewHolder, task: Task<Boolean>) {
        val exception = task.exception

        if (exception != null) {
            holder.setExpanded(false)
        } else {
            holder.setExpanded(task.result)
        }
    }

    fun bind(fragmentManager: FragmentManager, description: String?) {
        this.fragmentManager = fragmentManager
        setDescription(description)
    }

    fun setDescription(description: String?) {
        this.description = description
        descriptionView.visibility = if (description == null) View.GONE else View.VISIBLE
        description?.let {
            descriptionView.renderMarkdown(it)
        }
    }

    private fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        addToMapSwitch.isChecked = expanded

        addToMapSwitch.text = itemView.context.getString(
            if (expanded) {
                R.string.hide_on_map
            } else {
                R.string.show_on_map
            }
        )
    }

    fun setMapEnabled(enabled: Boolean) {
        mapEnabled = enabled
    }

    fun setTouchListener(listener: View.OnTouchListener?) {
        mapOnTouchListener = listener
    }

    fun bindMappable(mappable: Mappable?) {
        this.mappable = mappable
        addMap()
    }
}
