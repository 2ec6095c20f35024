/*
 * Settings screen with three single-choice tag selectors for map type, distance units and keeping
 * the map active, where each choice is stored in the user settings as soon as it is picked.
 * onCreate binds the views, fills each adapter with its labels, selects the entries that match the
 * current settings, and only then attaches the selection listeners. Positions in the label lists
 * are what link the displayed order to the restore and save code.
 */
package com.seltezo.esrandroid.goride.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import app.context.AppRegistry
import app.contact.DistanceUnit
import app.contact.PrineVelManager
import app.device.MapType
import app.future.isMetric
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.ui.flexbox.FlexboxSelectorAdapter
import com.seltezo.esrandroid.ui.flexbox.TagSelectorView

class ConfigGoride : CommonActivity() {

    companion object {
        /**
         * Opens the screen from any Context and passes no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ConfigGoride::class.java))
        }
    }

    /**
     * Position of the "Default" label in mapTypeLabels, used both to restore and to save the map
     * type.
     */
    private var defaultMapTypeIndex : Int = 0
    /**
     * Position of the "Yes" label, so picking index 0 stores keep-alive as true and any other
     * index stores false.
     */
    private var keepAliveIndex : Int = 0

    private lateinit var backBtn: ImageButton
    private lateinit var mapTypeTagSelector: TagSelectorView
    private lateinit var unitsTagSelectorView: TagSelectorView
    private lateinit var keepAliveSelector: TagSelectorView

    private val mapTypeAdapter = FlexboxSelectorAdapter()
    private val unitsAdapter = FlexboxSelectorAdapter()
    private val keepAliveAdapter = FlexboxSelectorAdapter()

    private var mapTypeLabels: ArrayList<String> = arrayListOf()
    private var unitsLabels: ArrayList<String> = arrayListOf()
    private var keepAliveLabels: ArrayList<String> = arrayListOf()

    /**
     * These must match the Terrain (1) and Satellite (2) label positions set in setupTagSelectors.
     */
    private val terrainIndex: Int = 1
    private val satelliteIndex: Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goride_config)
        isInternetRequired = false

        backBtn = findViewById(R.id.configBackBtn)
        mapTypeTagSelector = findViewById(R.id.mapTypeTagSelector)
        unitsTagSelectorView = findViewById(R.id.unitsTagSelector)
        keepAliveSelector = findViewById(R.id.keepAliveSelector)

        setupTagSelectors()
        applyCurrentSettings()
        setupListeners()
    }

    private fun applyCurrentSettings() {
        // A map type that is none of the three listed values leaves the selector with nothing
        // selected.
        when (AppRegistry.instance.userSettings.getMapType()) {
            MapType.Terrain -> mapTypeAdapter.selectIndex(terrainIndex)
            MapType.Satellite -> mapTypeAdapter.selectIndex(satelliteIndex)
            MapType.Default -> mapTypeAdapter.selectIndex(defaultMapTypeIndex)
            else -> {}
        }
        // The unit comes from isMetric, not from a stored setting, and its toIndex() result is
        // used directly against unitsLabels, where metric is 0 and imperial is 1.
        val currentUnit = if (isMetric) {
            DistanceUnit.METRIC
        } else {
            DistanceUnit.IMPERIAL
        }

        unitsAdapter.selectIndex(currentUnit.toIndex())
        // When keep-alive is off, 1 xor 0 gives 1, which selects "No"; when it is on, 1 xor 1
        // gives 0.
        val keepOn = AppRegistry.instance.userSettings.isMapRemainActive()
        // "Yes" (index 0) is selected when keep-alive is on
        keepAliveAdapter.selectIndex(1.xor(if (keepOn) 1 else 0))
    }

    private fun setupListeners() {
        unitsAdapter.setOnItemSelected { saveUnits(it)}
        mapTypeAdapter.setOnItemSelected { saveMapType(it) }
        keepAliveAdapter.setOnItemSelected { AppRegistry.instance.userSettings
            .setMapRemainActive(it == keepAliveIndex) }
        // Back only closes the screen, because each selector has already saved its choice when it
        // was picked.
        backBtn.setOnClickListener {finish()}
    }

    private fun setupTagSelectors() {
        // The order of these labels sets the indexes that the restore and save code rely on.
        mapTypeLabels = arrayListOf(
            getString(R.string.config_screen_map_type_default),
            getString(R.string.config_screen_map_type_terrain),
            getString(R.string.config_screen_map_type_satellite)
        )
        unitsLabels = arrayListOf(
            getString(R.string.settings_action_units_updated_action_units_metric),
            getString(R.string.settings_action_units_updated_action_units_imperial)
        )

        keepAliveLabels = arrayListOf(
            getString(R.string.common_yes),
            getString(R.string.common_no)
        )

        mapTypeAdapter.setItems(mapTypeLabels)
        mapTypeTagSelector.setupComponentList(mapTypeAdapter)

        unitsAdapter.setItems(unitsLabels)
        unitsTagSelectorView.setupComponentList(unitsAdapter)

        keepAliveAdapter.setItems(keepAliveLabels)
        keepAliveSelector.setupComponentList(keepAliveAdapter)
    }

    private fun saveMapType(mapTypeIndex: Int) {
        // The branches are checked in order, and any index outside 0..2 also falls back to
        // Default.
        AppRegistry.instance.userSettings.setMapType(when (mapTypeIndex) {
            terrainIndex -> MapType.Terrain
            satelliteIndex -> MapType.Satellite
            defaultMapTypeIndex -> MapType.Default
            else -> MapType.Default
        })
    }

    private fun saveUnits(unitIndex: Int) {
        // Index 0 means metric and any other index means imperial.
        val units = if (unitIndex == 0) DistanceUnit.METRIC else DistanceUnit.IMPERIAL
        AppRegistry.instance.userSettings.setUnits(units)
        // The unit is also pushed to PrineVelManager, after it has been written to the settings.
        PrineVelManager.setUnit(units)
    }
}
