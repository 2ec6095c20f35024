/*
 * Sets up DBFlow once for the app: builds a FlowConfig that registers the generated RideRecord
 * database holder, initializes FlowManager with it, then turns DBFlow logging up to verbose.
 */
package app.database

import android.app.Application

import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowLog
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.RideRecordGeneratedDatabaseHolder

class DatabaseSetup {

    companion object {
        fun initialize(application: Application) {
            val config = FlowConfig.builder(application)
                .addDatabaseHolder(RideRecordGeneratedDatabaseHolder::class.java)
                .build()
            // Must run before any DBFlow table access, since FlowManager has no database until it
            // is initialized.
            FlowManager.init(config)
            // Log everything, down to verbose
            FlowLog.setMinimumLoggingLevel(FlowLog.Level.V)
        }
    }
}
