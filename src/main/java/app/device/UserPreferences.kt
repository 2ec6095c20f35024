/*
 * Reads and writes the user's display, sharing, map and upload settings as key-value pairs in two
 * named preference stores, the main one and an upload-settings one, both opened once when an
 * instance is created. Every getter supplies a default for a missing key, and every setter writes
 * one key through edit().apply().
 */
package app.device

import app.context.AppRegistry
import app.contact.DistanceUnit
import javax.inject.Inject

class UserPreferences @Inject constructor() {
    private val prefsName = "user_preferences"
    private val prefs = AppRegistry.instance.getPreferences(prefsName, 0)
    private val unitsKey = "units"
    private val shareKey = "share"
    private val groupMembersVisibleKey = "are_group_members_visible"
    private val groupBackgroundServiceKey ="group_background_service"
    private val mapItemsVisibleKey = "are_map_items_visible"
    private val mapTypeKey = "map_type"

    private val uploadPrefsName = "pref_upload_settings"
    private val uploadPrefs = AppRegistry.instance.getPreferences(uploadPrefsName,0)
    private val allNetworkKey="PREF_KEY_IS_ALL_NETWORK"
    /**
     * Although it sits beside the upload key, this key is read and written through prefs, not
     * uploadPrefs.
     */
    private val remainActiveKey="map_remain_active_on_external_power"

    fun isGroupBackgroundServiceEnabled(): Boolean { return prefs.getBoolean(groupBackgroundServiceKey, false)}
    fun areGroupMembersVisible(): Boolean { return prefs.getBoolean(groupMembersVisibleKey, true)}
    fun isMapRemainActive(): Boolean { return prefs.getBoolean(remainActiveKey, false)}
    /**
     * With no stored value, share visibility defaults to Group's storage name, and RideVisibility
     * converts the stored string back.
     */
    fun getShareVisibility(): RideVisibility {
        return RideVisibility.fromStorageName(prefs.getString(shareKey, RideVisibility.Group.storageName))
    }
    fun areMapItemsVisible(): Boolean { return prefs.getBoolean(mapItemsVisibleKey, true)}
    fun getMapType(): MapType {
        return MapType.fromStorageName(prefs.getString(mapTypeKey, MapType.Default.storageName))
    }
    fun getUnits(): DistanceUnit {
        // Imperial is used both when the key is missing and when a null string comes back, so
        // fromName always receives a non-null name.
        val default = DistanceUnit.IMPERIAL
        return DistanceUnit.fromName(prefs.getString(unitsKey, default.value) ?: default.value)
    }
    /**
     * Defaults to true, and setAllNetworkEnabled stores its useCellular argument under this key.
     */
    fun isAllNetworkEnabled(): Boolean { return uploadPrefs.getBoolean(allNetworkKey, true)}
    fun setGroupBackgroundServiceEnabled(visible: Boolean)= prefs.edit().putBoolean(groupBackgroundServiceKey,visible).apply()
    fun setGroupMembersVisible(visible: Boolean)= prefs.edit().putBoolean(groupMembersVisibleKey,visible).apply()
    fun setMapRemainActive(keepAlive: Boolean)= prefs.edit().putBoolean(remainActiveKey,keepAlive).apply()
    fun setShareVisibility(privacy: RideVisibility)= prefs.edit().putString(shareKey,privacy.storageName).apply()
    fun setMapItemsVisible(visible: Boolean)= prefs.edit().putBoolean(mapItemsVisibleKey,visible).apply()
    fun setMapType(mapType: MapType)= prefs.edit().putString(mapTypeKey,mapType.storageName).apply()
    fun setUnits(format: DistanceUnit)= prefs.edit().putString(unitsKey,format.value).apply()
    fun setAllNetworkEnabled(useCellular: Boolean)= uploadPrefs.edit().putBoolean(allNetworkKey,useCellular).apply()
}
