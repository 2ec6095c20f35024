/*
 * Turns a GalraNorMemberDTO into a Mappable that can be drawn on the map like other mappable
 * content. The result holds exactly one marker and no path. The marker style follows the member's
 * riding state, and the descriptor carries only the member's name, with no distance or duration.
 */
package app.galranor.model

import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.actions.MappableDescriptor
import com.seltezo.esrandroid.goride.enumerations.MappableType
import com.seltezo.esrandroid.goride.enumerations.MarkerDescriptor
import com.seltezo.esrandroid.goride.enumerations.MarkerType
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.seltezo.esrandroid.dalritec.data.model.membersubcription.RidingState
import com.google.android.gms.maps.model.LatLng

fun GalraNorMemberDTO.asMappable(): Mappable {

    return Mappable(
        points = listOf(
            MarkerDescriptor(
                latLng = position?.toLatLng() ?: LatLng(0.0, 0.0),
                type = if(ridingState == RidingState.Active) MarkerType.RiderActive
                else MarkerType.RiderInactive,
                mappableType = MappableType.GalraNorUser(
                    id,
                    avatar.url,
                    ridingState
                ),
            )
        ),
        path = emptyList(),
        descriptor = MappableDescriptor(
            title = name,
            distance = null,
            duration = null,
        )
    )
}
