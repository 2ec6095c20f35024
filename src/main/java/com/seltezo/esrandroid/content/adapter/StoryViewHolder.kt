/*
 * Binds a story detail header. bind copies a FeedItemAdapter's fields into the title, author,
 * date, location, recipient, event, route, place and bike views. setMappable and the map callbacks
 * manage an embedded map. The map fragment is created in init, so onMapReady may arrive before or
 * after setMappable. Both paths register an on-loaded callback that runs applyMapSettings, which
 * reads the mappable field at run time, so the latest value set is the one drawn.
 */
package com.seltezo.esrandroid.content.adapter

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.StoryDetailHeaderBinding
import app.util.formatLocalized
import app.util.loadAvatarWithBorder
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import app.feed.FeedItemAdapter

/**
 * Story header view holder. Hosts a Google Maps fragment and draws the story's mappable on it.
 * Calls [disableScroll] with true while the user moves the map by gesture and with false once
 * the camera is idle.
 */
class StoryViewHolder(
    private val binding: StoryDetailHeaderBinding,
    fragmentManager: FragmentManager,
    private val disableScroll: (Boolean) -> Unit,
) : RecyclerView.ViewHolder(binding.root), OnMapReadyCallback {

    private val mapId = R.id.map
    private val zoom = 12f

    /**
     * Null until onMapReady runs. While it is null, setMappable registers nothing and leaves the
     * drawing to the callback set in onMapReady.
     */
    private var googleMap: GoogleMap? = null
    private var story: FeedItemAdapter? = null
    private var mappable: Mappable? = null

    /**
     * Held as fields and reattached on every applyMapSettings call. Each set replaces the listener
     * the map held before.
     */
    private val cameraMoveStartedListener = GoogleMap.OnCameraMoveStartedListener { onCameraMoveStarted(it) }
    private val cameraIdleListener = GoogleMap.OnCameraIdleListener { onCameraIdle() }

    init {
        val options = GoogleMapOptions().mapToolbarEnabled(false)
        val mapFragment = SupportMapFragment.newInstance(options)
        // onMapReady arrives later, after the transaction below attaches the fragment; commit
        // itself is asynchronous.
        mapFragment.getMapAsync(this)
        // replace swaps out any fragment already in the R.id.map container for this new one.
        fragmentManager.beginTransaction()
            .replace(mapId, mapFragment)
            .commit()
    }

    /** Called once the map fragment's map is ready. */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        googleMap.setOnMapLoadedCallback {
            googleMap.applyMapSettings()
        }
    }

    /** Shows the map only when [value] is set and draws [value] on it once the map has loaded. */
    fun setMappable(value: Mappable?) {
        mappable = value
        // A null value only hides the map view; the map fragment stays attached.
        binding.map.isVisible = value != null

        googleMap?.let { map ->
            map.setOnMapLoadedCallback {
                map.applyMapSettings()
            }
        }
    }

    /** Binds the story's fields to the header views. */
    fun bind(value: FeedItemAdapter?) {
        story = value
        story?.let { s ->
            binding.title.text = s.title

            // Name and avatar visibility both follow author presence. Their click handlers are
            // attached only when an author exists.
            binding.authorName.isVisible = s.author != null
            s.author?.let { a ->
                binding.authorName.text = a.username
                binding.authorName.setOnClickListener { onAuthorNameClick(s, it) }
            }

            binding.authorAvatar.isVisible = s.author != null
            s.author?.let { a ->
                binding.authorAvatar.loadAvatarWithBorder(a.avatar)
                binding.authorAvatar.setOnClickListener { onAuthorAvatarClick(s, it) }
            }

            binding.publishDate.text = s.publishDate.formatLocalized(binding.root.context)
            binding.location.isGone = s.location == null
            s.location?.let { binding.location.text = it }

            // Message stories override the earlier settings. The name shows only when there is a
            // recipient, and the recipients viewport only when there is none. Location is hidden
            // even if it is set.
            if (s.contentType == ContentType.Message) {
                binding.authorName.isGone = s.recipient == null
                binding.messageRecipientsViewport.isGone = s.recipient != null
                binding.messageRecipientsViewport.messageRecipients = s.messageRecipients
                binding.location.isGone = true
            }

            binding.eventViewport.isVisible = s.attendable != null
            s.attendable?.let { a ->
                binding.eventViewport.attendable = a
            }

            // Only the first marker's type is examined. A Content marker of type Route fills
            // routeViewport and one of type Place fills placeViewport. Any other type, or an empty
            // marker list, leaves both viewports unchanged.
            s.mappable?.let { m ->
                when (val type = m.getMarkers().firstOrNull()?.mappableType) {
                    is MappableType.Content -> {
                        when (type.ctype) {
                            ContentType.Route -> {
                                binding.routeViewport.isVisible = true
                                binding.routeViewport.mappable = m
                            }

                            ContentType.Place -> {
                                binding.placeViewport.isVisible = true
                                binding.placeViewport.mappable = m
                            }

                            else -> return@let
                        }
                    }

                    else -> return@let
                }
            }

            binding.bikeViewport.isGone = s.rideable == null
            s.rideable?.let { r ->
                binding.bikeViewport.rideable = r
            }
        }
    }

    private fun onAuthorAvatarClick(value: FeedItemAdapter, view: View) {
        value.author?.showProfile(binding.root.context)
    }

    private fun onAuthorNameClick(value: FeedItemAdapter, view: View) {
        value.author?.showProfile(binding.root.context)
    }

    private fun GoogleMap.applyMappable(value: Mappable?) {
        value?.addToMap(binding.root.context, this, zoom)
        setMapStyle(MapStyleOptions.loadRawResourceStyle(binding.root.context, R.raw.map_style))
    }

    private fun GoogleMap.applyMapSettings() {
        mappable?.addToMap(binding.root.context, this, zoom)
        // Camera listeners are attached only here, so scroll locking starts once the map has
        // loaded.
        setOnCameraIdleListener(cameraIdleListener)
        setOnCameraMoveStartedListener(cameraMoveStartedListener)
        setMapStyle(MapStyleOptions.loadRawResourceStyle(binding.root.context, R.raw.map_style))
    }

    private fun onCameraMoveStarted(reason: Int) {
        // A gesture-driven move passes true, so the parent list stops scrolling while the user
        // pans. Moves started by the API or by animations pass false.
        disableScroll.invoke(reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
    }

    private fun onCameraIdle() {
        // Idle always releases the scroll lock, whatever started the move.
        disableScroll.invoke(false)
    }
}
