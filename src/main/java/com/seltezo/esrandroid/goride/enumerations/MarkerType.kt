/*
 * Lists the kinds of map marker: places, hazards, events, route and saved-ride endpoints, rider
 * states and challenge task states. fromCategory maps free-form category text to a type. localized
 * maps each type to a string resource, and typeIcon maps it to a drawable. Both use exhaustive
 * whens, so any new constant needs a branch in each.
 */
package com.seltezo.esrandroid.goride.enumerations

import android.content.Context
import com.seltezo.esrandroid.R
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON stores the SerialName values, not the constant names, so renaming a constant keeps stored
 * data readable, while changing a SerialName does not.
 */
@Serializable
@SerialName("marker_type")
enum class MarkerType {

    @SerialName("BAR")
    Bar,

    @SerialName("GAS_STATION")
    GasStation,

    @SerialName("HOTEL")
    Hotel,

    @SerialName("REPAIR_SHOP")
    RepairShop,

    @SerialName("OTHER")
    Other,

    @SerialName("RACETRACK")
    RaceTrack,

    @SerialName("RESTAURANT")
    Restaurant,

    @SerialName("SCENIC")
    ScenicRestStop,

    @SerialName("SPEED_TRAP")
    SpeedTrap,

    @SerialName("DEALERSHIP")
    Dealership,

    @SerialName("INCIDENT")
    Incident,

    @SerialName("EVENT")
    Event,

    @SerialName("ROUTE_START")
    RouteStart,

    @SerialName("ROUTE_END")
    RouteEnd,

    @SerialName("SAVEDRIDE_START")
    SavedRideStart,

    @SerialName("SAVEDRIDE_END")
    SavedRideEnd,

    @SerialName("RIDER_ACTIVE")
    RiderActive,

    @SerialName("RIDER_INACTIVE")
    RiderInactive,

    @SerialName("ACTIVE_TASK")
    ActiveTask,

    @SerialName("LOCKED_OUT_CHALLENGE")
    LockedOutChallenge,

    @SerialName("COMPLETED_TASK")
    CompletedTask,

    ;

    companion object {
        /**
         * Matching ignores case through uppercase with Locale.ROOT, so the result does not depend
         * on the device locale. Each type accepts several spellings. For example, "Bar/Pub"
         * becomes "BAR/PUB" and maps to Bar. Input is not trimmed, so "pub " with a trailing space
         * falls through to Other. No category text yields Event, route, rider or task types.
         */
        fun fromCategory(category: String) : MarkerType =
            when(category.uppercase(Locale.ROOT)) {
                "HOTEL", "HOTEL/ACCOMMODATION" -> { Hotel }
                "BAR", "PUB", "BAR/PUB" -> { Bar }
                "MECHANICREPAIRSHOP", "MECHANIC/REPAIRSHOP", "MECHANIC/REPAIR SHOP", "REPAIR_SHOP" -> { RepairShop }
                "RESTAURANT", "RESTAURANT/CAFE" -> { Restaurant }
                "SCENIC", "SCENICRESTSTOP", "SCENIC/RESTSTOP", "SCENIC/REST STOP" -> { ScenicRestStop }
                "DEALERSHIP" -> { Dealership }
                "RACETRACK", "RACETRACK/VENUE" -> { RaceTrack }
                "INCIDENT" -> { Incident }
                "SPEEDTRAP/CAMERA", "SPEED_TRAP", "SPEED TRAP/CAMERA", "SPEEDTRAP" -> { SpeedTrap }
                "GAS_STATION", "GAS STATION", "GASSTATION" -> { GasStation }
                else -> { Other }
            }
    }

    /**
     * All three challenge states share one label, and so do both rider states. Start and end also
     * share one label for routes and one for saved rides.
     */
    fun localized(context: Context): String = context.getString(
        when (this) {
            Hotel -> R.string.place_hotel
            Bar -> R.string.place_bar
            RepairShop -> R.string.place_repair_shop
            Restaurant -> R.string.place_restaurant
            ScenicRestStop -> R.string.place_scenic
            Dealership -> R.string.place_dealership
            RaceTrack -> R.string.place_racetrack
            Incident -> R.string.place_incident
            SpeedTrap -> R.string.place_speed_trap
            GasStation -> R.string.place_gas_station
            CompletedTask,
            LockedOutChallenge,
            ActiveTask -> R.string.challenge
            RiderActive,
            RiderInactive -> R.string.group_ride_text
            SavedRideEnd,
            SavedRideStart -> R.string.saved_ride
            RouteEnd,
            RouteStart -> R.string.display_route_ctype
            Event -> R.string.display_event_ctype
            Other -> R.string.place_other
        }
    )

    /**
     * Returns a drawable resource id. Unlike localized, it separates starts from ends: both start
     * types share the route icon and both end types share the end-point icon.
     */
    fun typeIcon(): Int = when (this) {
        Hotel -> R.drawable.ic_esr_hotel
        Bar -> R.drawable.ic_esr_bar
        RepairShop -> R.drawable.ic_esr_mechanic
        Restaurant -> R.drawable.ic_esr_restaurant
        ScenicRestStop -> R.drawable.ic_esr_reststop
        Dealership -> R.drawable.ic_esr_dealership
        RaceTrack -> R.drawable.ic_esr_racetrack
        Incident -> R.drawable.ic_baseline_warning_24
        SpeedTrap -> R.drawable.ic_esr_speedtrap
        GasStation -> R.drawable.ic_esr_gasstation
        CompletedTask,
        LockedOutChallenge,
        ActiveTask -> R.drawable.ic_esr_challenges
        RiderActive,
        RiderInactive -> R.drawable.ic_profile
        RouteStart,
        SavedRideStart -> R.drawable.ic_esr_route
        RouteEnd,
        SavedRideEnd -> R.drawable.ic_esr_route_end_point
        Event -> R.drawable.ic_calendar_24
        Other -> R.drawable.ic_baseline_place_24
    }

}
