/*
 * Reads the vehicle's position through the mySpin server SDK: only while it is connected and
 * reports a position capability does it ask for vehicle data under MySpinConstants.getUnitValue(),
 * taking the "value" entry as a string and handing it to MySpinLocationFactory.parseNmea;
 * otherwise the result is null.
 */
package myspin.location

import android.location.Location
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.bosch.myspin.serversdk.vehicledata.nmea.MySpinLocationFactory

object MySpinLocationProvider {

    val instance get() = this

    private val sdk = MySpinServerSDK.sharedInstance()

    fun getLocation(): Location? {

        if (isConnected() && hasPositionCapability()) {
            return MySpinLocationFactory.parseNmea(
                sdk.getVehicleData(MySpinConstants.getUnitValue())["value"] as? String
            )
        } else return null
    }

    fun hasPositionCapability() = sdk.hasPositionInformationCapability()

    fun isConnected() = sdk.isConnected

    fun isLocationAvailable() = isConnected() && hasPositionCapability()
}
