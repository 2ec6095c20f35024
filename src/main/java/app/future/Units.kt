package app.future

import app.context.AppRegistry
import app.contact.DistanceUnit
import com.seltezo.esrandroid.R

/**
 * Returns the abbreviation of the distance unit according to the unit system the user has selected
 * in the preferences (km or miles)
 */
fun getDistanceAbbr(): String {
        // Each getter re-reads the setting and resolves the string on every access, so a unit
        // change shows up at once without any caching.
        return AppRegistry.instance.getResources().getString(if (isMetric) R.string.units_distance_abbr_km else R.string.units_distance_abbr_miles)
    }

/**
 * Returns the unit of the elevation according to the unit system the user has selected
 * in the preferences (meters or feet)
 */
val elevationUnit: String
    get() {
        return AppRegistry.instance.getResources().getString(if (isMetric) R.string.units_elevation_meter else R.string.units_elevation_foot)
    }

/**
 * Returns the abbreviation of the elevation unit according to the unit system the user has selected
 * in the preferences (m or ft)
 */
fun getElevationAbbr(): String {
        return AppRegistry.instance.getResources().getString(if (isMetric) R.string.units_elevation_abbr_meter else R.string.units_elevation_abbr_foot)
    }

/**
 * Returns the abbreviation of the maximum speed unit according to the unit system the user has selected
 * in the preferences
 */
val maxSpeedAbbr: String
    get() {
        // Uses its own string resources, separate from those of speedAbbr.
        return AppRegistry.instance.getResources()
            .getString(if (isMetric) R.string.max_units_speed_abbr_km else R.string.max_units_speed_abbr_miles)
    }

/**
 * Returns the abbreviation of the speed unit according to the unit system the user has selected
 * in the preferences (km/h or mph)
 */
val speedAbbr: String
    get() {
        return AppRegistry.instance.getResources().getString(if (isMetric) R.string.units_speed_abbr_km else R.string.units_speed_abbr_miles)
    }

/**
 * Returns the user preferred unit system
 */
val unitSystem: DistanceUnit
    get() {
        // Every value other than METRIC maps to IMPERIAL here.
        return if (isMetric) DistanceUnit.METRIC else DistanceUnit.IMPERIAL
    }

/**
 * Returns if user prefers the metric system
 */
val isMetric: Boolean
    get() {
        // Any stored unit other than METRIC counts as non-metric, so every unit string falls back
        // to the imperial one.
        return AppRegistry.instance.userSettings.getUnits() == DistanceUnit.METRIC
    }
