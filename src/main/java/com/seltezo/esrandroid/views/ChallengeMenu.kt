package com.seltezo.esrandroid.views

import android.view.View
import android.widget.PopupMenu
import app.gaming.RideDataService
import app.gaming.RideSimulator
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.VisitTask
import com.google.android.gms.maps.model.LatLng

/**
 * The staff's long-press menu on a challenge of the ride HUD: one item per visit task of the
 * challenge. Choosing one rides the simulated ride through that task's place; a real ride is
 * left as it is.
 */
object ChallengeMenu {
    fun show(challengeProgress: ChallengeV2Progress, anchor: View, rideEmitter: RideDataService) {
        val visits = challengeProgress.challenge.tasks.filterIsInstance<VisitTask>()
        val menu = PopupMenu(anchor.context, anchor)
        visits.forEachIndexed { index, task ->
            menu.menu.add(0, index, index, (task.locatable as? Locatable.PLACE)?.place?.name ?: task.taskId)
        }
        menu.setOnMenuItemClickListener { item ->
            val location = visits[item.itemId].locatable.location
            (rideEmitter as? RideSimulator)?.onLocationUpdate(LatLng(location.latitude, location.longitude))
            true
        }
        menu.show()
    }
}
