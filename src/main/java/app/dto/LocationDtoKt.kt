package app.dto

import com.google.android.gms.maps.model.LatLng
import com.seltezo.esrandroid.content.api.dto.LocationDto

fun LocationDto.toLatLng(): LatLng = LatLng(lat, lng)
