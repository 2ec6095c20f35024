/*
 * Renders map-marker bitmaps for each MarkerType by inflating a pin layout, tinting the base pin
 * and the inner symbol from theme attributes, and drawing the measured view into a bitmap. The two
 * Google Maps descriptor methods go through getCachedBitmap, which builds a string key with
 * typeKey, renders with renderMarkerBitmap only on a miss, and stores the result in a WeakHashMap.
 * The MySpin methods skip rendering and caching and look up a named drawable through resourceName
 * instead. colorAttr and iconTintAttr pick theme attributes that are resolved against the Context
 * passed in, and rendering needs a Context from which an Activity can be found.
 */
package marker.icons

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.bosch.myspin.serversdk.maps.MySpinBitmapDescriptor
import com.bosch.myspin.serversdk.maps.MySpinBitmapDescriptorFactory
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.goride.enumerations.MarkerType
import com.seltezo.esrandroid.goride.enumerations.MarkerType.*
import com.google.android.material.color.MaterialColors

import dagger.hilt.android.internal.managers.FragmentComponentManager

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import java.util.WeakHashMap

/**
 * Creates [BitmapDescriptor] marker icons from the pin layout and MySpin bitmap descriptors for map markers.
 *
 * Rendered pin bitmaps are cached in a [WeakHashMap] keyed by marker type and state.
 */
class MarkerIconFactory {

    /** Rendered marker bitmaps, keyed by [typeKey]. */
    private var bitmapCache = WeakHashMap<String, Bitmap>()

    /** Width of a rendered marker, in pixels. */
    private val markerSize = 48

    /**
     * Returns null only when the inner icon drawable cannot be loaded. The width is fixed to
     * markerSize pixels, and the height comes from the layout's content.
     */
    private fun renderMarkerBitmap(
        context: Context,
        markerType: MarkerType,
        expanded: Boolean,
        markerSize: Int,
    ): Bitmap? {
        // The inflater comes from the given context, so the pin layout inflates with that
        // context's theme.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflate the pin layout (mappin_vector.xml) and tint the base pin
        val wrapper = layoutInflater.inflate(R.layout.mappin_vector, null)
        // base_pin is tinted with a color filter, so expanded RouteStart and RouteEnd differ from
        // their collapsed pins only in this color.
        val pinIcon = wrapper.findViewById<ImageView>(R.id.base_pin)
        // The attribute is resolved in the context's theme, and Color.RED is used if the theme
        // does not define it.
        val pinBackground = MaterialColors.getColor(context, markerType.colorAttr(expanded), Color.RED)
        pinIcon.setColorFilter(pinBackground)

        // Resolve inner icon (the semantic symbol drawn on top of the pin)
        val iconDrawableResource = markerType.typeIcon()
        // A missing drawable aborts the whole render, so nothing gets cached and both descriptor
        // methods return null.
        val iconDrawable = ContextCompat.getDrawable(context, iconDrawableResource) ?: return null

        // White is the fallback when the tint attribute is not set in the theme. iconTintAttr
        // gives every type the light attribute except CompletedTask.
        val iconColor = MaterialColors.getColor(context, markerType.iconTintAttr(), Color.WHITE)
        // mutate() gives this drawable its own state, so tinting it does not recolor other
        // drawables loaded from the same resource.
        val wrappedDrawable = DrawableCompat.wrap(iconDrawable.mutate())
        DrawableCompat.setTint(wrappedDrawable, iconColor)

        // Set icon into wrapper
        val iconImgView = wrapper.findViewById<View>(R.id.icon) as ImageView
        iconImgView.setImageDrawable(wrappedDrawable)
        // The same color is applied as an ImageView color filter on top of the drawable tint.
        iconImgView.setColorFilter(iconColor)

        // Measure and convert to bitmap
        val displayMetrics = DisplayMetrics()
        (FragmentComponentManager.findActivity(context) as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // markerSize is used as raw pixels with no density scaling.
        wrapper.layoutParams = ViewGroup.LayoutParams(markerSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Width is forced to exactly markerSize and height may grow up to the display height. For
        // example, pin content 64 px tall measures as 48×64.
        wrapper.measure(
            View.MeasureSpec.makeMeasureSpec(markerSize, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST),
        )
        // Layout must come after measure, because draw uses the bounds set here. Without this call
        // the view keeps zero size and draws nothing.
        wrapper.layout(0, 0, wrapper.measuredWidth, wrapper.measuredHeight)
        wrapper.buildDrawingCache()

        // The bitmap takes the measured size. A measured width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(
            wrapper.measuredWidth,
            wrapper.measuredHeight,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        // Drawing onto the canvas renders the whole inflated view tree into the bitmap.
        wrapper.draw(canvas)

        return bitmap
    }

    /**
     * This is the single entry point for rendered bitmaps: it tries the cache first and renders
     * only on a miss.
     */
    private fun getCachedBitmap(
        context: Context,
        markerType: MarkerType,
        expanded: Boolean,
    ): Bitmap? {
        // Only RouteStart and RouteEnd get a different key when expanded. This matches colorAttr,
        // where only those two change with expanded, so every other type shares one bitmap for
        // both states.
        val key = markerType.typeKey(expanded)
        // A hit returns the stored bitmap without inflating or drawing anything.
        bitmapCache[key]?.let { return it }
        // On a failed render nothing is stored, so a later call for the same key tries to render
        // again.
        val newBitmap = renderMarkerBitmap(context, markerType, expanded, markerSize) ?: return null
        synchronized(bitmapCache) {
            // Writes to the map happen while holding its monitor.
            bitmapCache[key] = newBitmap
        }
        return newBitmap
    }

    /**
     * This when has no else branch, so adding a MarkerType value will not compile until it gets a
     * branch here. The same holds for iconTintAttr, typeKey and resourceName.
     */
    @AttrRes
    fun MarkerType.colorAttr(expanded: Boolean): Int {
        return when (this) {
            Bar,
            Restaurant,
            Dealership,
            GasStation,
            Hotel,
            RepairShop,
            Other,
            RaceTrack,
            ScenicRestStop,
            SpeedTrap,
            Incident,
            Event,
            -> R.attr.mappableColorContentMarker

            // Expanded route markers switch to their own attribute, while collapsed ones share the
            // generic content color.
            RouteStart -> if (expanded) R.attr.mappableColorContentExpandedRouteMarker else R.attr.mappableColorContentMarker

            RouteEnd -> if (expanded) R.attr.mappableColorContentExpandedRouteMarker else R.attr.mappableColorContentMarker

            // Start and end of a saved ride resolve to the same pin color.
            SavedRideStart -> R.attr.mappableColorSavedRideMarker

            SavedRideEnd -> R.attr.mappableColorSavedRideMarker

            RiderActive -> R.attr.colorRidingActive

            RiderInactive -> R.attr.colorRidingInactive

            ActiveTask -> R.attr.mappableColorChallengesIconAvailable

            LockedOutChallenge -> R.attr.mappableColorChallengesIconUnavailable

            CompletedTask -> R.attr.mappableColorChallengesIconComplete
        }
    }

    /**
     * Only RouteStart and RouteEnd render differently here than in createDescriptor. Every other
     * type shares the collapsed bitmap's cache entry.
     */
    fun createExpandedDescriptor(context: Context, markerType: MarkerType): BitmapDescriptor? {
        val bitmap = getCachedBitmap(context, markerType, expanded = true) ?: return null
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    // ---- Bitmap descriptor factories ----

    /**
     * Creates a marker icon for the given [markerType] rendered in collapsed state.
     *
     * @return A [BitmapDescriptor], or null if the marker's icon drawable cannot be loaded.
     */
    fun createDescriptor(context: Context, markerType: MarkerType): BitmapDescriptor? {
        // Null from getCachedBitmap means the icon drawable failed to load, and it is passed
        // straight through.
        val bitmap = getCachedBitmap(context, markerType, expanded = false) ?: return null
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    // ---- MySpin descriptor factories ----

    /**
     * Creates a MySpin bitmap descriptor for the given [markerType].
     *
     * @return A [MySpinBitmapDescriptor] for the marker's drawable resource.
     */
    fun createMySpinDescriptor(markerType: MarkerType): MySpinBitmapDescriptor {
        // No Context, rendering or caching is involved. The descriptor comes from a drawable
        // looked up by resource name.
        val resourceName = markerType.resourceName()
        return MySpinBitmapDescriptorFactory.fromResource(resourceName)
    }

    // ---- Vector icon tinting ----

    @AttrRes
    fun MarkerType.iconTintAttr(): Int {
        // Picks the theme attribute for the inner symbol's tint.
        return when (this) {
            Bar,
            Restaurant,
            Dealership,
            GasStation,
            Hotel,
            RepairShop,
            Other,
            RaceTrack,
            ScenicRestStop,
            SpeedTrap,
            Incident,
            Event,
            RouteStart,
            RouteEnd,
            SavedRideStart,
            SavedRideEnd,
            RiderActive,
            RiderInactive,
            ActiveTask,
            LockedOutChallenge,
            -> R.attr.mappableLightIcon

            // CompletedTask is the only type that gets the dark icon tint.
            CompletedTask -> R.attr.mappableDarkIcon
        }
    }

    /**
     * Returns a stable string key for the given type and state, used as the cache key.
     */
    private fun MarkerType.typeKey(expanded: Boolean): String = when (this) {
        // Every key must be unique per type and state, because two entries sharing a key would
        // share one cached bitmap.
        Bar -> "BAR"
        Restaurant -> "RESTAURANT"
        Dealership -> "DEALERSHIP"
        GasStation -> "GAS_STATION"
        Hotel -> "HOTEL"
        RepairShop -> "REPAIR_SHOP"
        Other -> "OTHER"
        RaceTrack -> "RACETRACK"
        ScenicRestStop -> "SCENIC"
        SpeedTrap -> "SPEED_TRAP"
        Incident -> "INCIDENT"
        Event -> "EVENT"
        // RouteStart gives "ROUTE_START_EXPANDED" when expanded is true and "ROUTE_START" when it
        // is false.
        RouteStart -> if (expanded) "ROUTE_START_EXPANDED" else "ROUTE_START"
        RouteEnd -> if (expanded) "ROUTE_END_EXPANDED" else "ROUTE_END"
        SavedRideStart -> "SAVED_RIDE_START"
        SavedRideEnd -> "SAVED_RIDE_END"
        RiderActive -> "RIDER_ACTIVE"
        RiderInactive -> "RIDER_INACTIVE"
        ActiveTask -> "ACTIVE_TASK"
        LockedOutChallenge -> "LOCKED_OUT"
        CompletedTask -> "COMPLETED_TASK"
    }

    /**
     * Returns the name of the MySpin drawable resource for the given [MarkerType].
     */
    private fun MarkerType.resourceName(): String = when (this) {
        Bar -> "myspin_bar"
        Restaurant -> "myspin_restaurant"
        Dealership -> "myspin_dealership"
        GasStation -> "myspin_gasstation"
        Hotel -> "myspin_hotel"
        RepairShop -> "myspin_dealership" // Reuse dealership icon
        Other -> "myspin_other_category"
        RaceTrack -> "myspin_racetrack"
        ScenicRestStop -> "myspin_reststop"
        SpeedTrap -> "myspin_speedtrap"
        Incident -> "myspin_other_category" // Incident shares Other icon
        Event -> "myspin_event"
        RouteStart -> "myspin_route_start_point"
        RouteEnd -> "myspin_route_end_point"
        // Saved-ride endpoints reuse the route endpoint images, so in MySpin they look the same as
        // route markers.
        SavedRideStart -> "myspin_route_start_point"
        SavedRideEnd -> "myspin_route_end_point"
        // Active and inactive riders map to the same MySpin image, although colorAttr gives them
        // different colors on the Google Maps path.
        RiderActive -> "myspin_group_marker_normal"
        RiderInactive -> "myspin_group_marker_normal"
        ActiveTask -> "myspin_challenges_active"
        LockedOutChallenge -> "myspin_challenges_lockedout"
        CompletedTask -> "myspin_challenges_completed"
    }

    /**
     * Creates a MySpin bitmap descriptor from the drawable resource for the given [markerType].
     */
    fun createMySpinDescriptorFromResource(markerType: MarkerType): MySpinBitmapDescriptor {
        // Uses the same name lookup and factory call as createMySpinDescriptor.
        return MySpinBitmapDescriptorFactory.fromResource(markerType.resourceName())
    }
}
