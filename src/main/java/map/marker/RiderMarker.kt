/*
 * Draws a rider's map marker icon from a layout, a remote image and a colour for the rider's
 * state. updateRidingState stores the state, inflates the marker layout and sizes it, then asks
 * Glide for imageUrl as a bitmap. When the image arrives, it and a border in the state's colour
 * are set on the view, which is drawn into a bitmap and made the marker icon. imageUrl is read
 * when updateRidingState is called, so it must be set before that call.
 */
package map.marker

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.dalritec.data.model.membersubcription.RidingState
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker as h

/**
 *  Wrapper for Marker class to link with rider status and rider image url
 */
class RiderMarker(
    val marker: h,
    private val context: Context,
) {

    /**
     * Read again when the image arrives, so the border uses the state current at that moment.
     */
    internal var ridingState: RidingState = RidingState.Idle
    private lateinit var riderMarkerView: View
    var imageUrl: String = ""
    private var position: LatLng = marker.position

    private fun resolveStateColor(): Int {
        return ridingState.color(context)
    }

    // Update the rider status and inflate their icon
    fun updateRidingState(newStatus: RidingState) {
        ridingState = newStatus

        // Inflate the custom rider marker view
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so it is measured and laid out by hand before it can be drawn.
        riderMarkerView = inflater.inflate(R.layout.rider_marker, null)
        // UNSPECIFIED lets the view take its natural size, which layout then fixes as the width
        // and height later used for the bitmap.
        riderMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = riderMarkerView.measuredWidth
        val height = riderMarkerView.measuredHeight
        riderMarkerView.layout(0, 0, width, height)

        // riderMarkerView bitmap
        Glide.with(context).asBitmap().load(imageUrl).into(object : SimpleTarget<Bitmap>() {

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val img = riderMarkerView.findViewById<ShapeableImageView>(R.id.rider_marker_image)

                img.setImageBitmap(resource)
                img.strokeColor = ColorStateList.valueOf(resolveStateColor())

                // Create a bitmap from the view
                val bitmap = Bitmap.createBitmap(riderMarkerView.width, riderMarkerView.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                riderMarkerView.draw(canvas)

                // Set bitmap as the icon of the marker
                try {
                    // Any exception while building or setting the icon is swallowed, so a failed
                    // update leaves no trace.
                    val icon = BitmapDescriptorFactory.fromBitmap(bitmap)
                    marker.setIcon(icon)
                } catch (e: Exception) {
                }
            }
        })
    }
}
