package app.ride

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.BatteryManager
import android.os.Build
import android.os.StatFs
import app.contact.PrineVelManager
import java.io.File
import java.io.IOException
import java.util.Locale
import javax.inject.Inject

object DeviceInfo {
    /**
     * Re-encodes an image file as a JPEG at quality 80, under the given name in the temporary
     * folder, and returns the new file; content uploads compress large images with it.
     */
    fun compress(file: File, name: String): File {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: throw IOException("Not an image: $file")
        val out = File(System.getProperty("java.io.tmpdir"), name)
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out
    }

    /**
     * The Android SDK version of the device.
     */
    val sdkInt = Build.VERSION.SDK_INT

    /**
     * The displayable name e.g. "Sony Xperia 22"
     */
    val deviceName : String
    get() {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Lowercasing with Locale.ROOT keeps the match independent of the user's locale. For
        // example, "Sony" with model "Sony Xperia" gives "Sony Xperia", while "sony" with "xperia
        // 22" gives "Sony Xperia 22".
        return if (model.lowercase(Locale.ROOT).contains(manufacturer.lowercase(Locale.ROOT))) { capitalize(model) }
        else { capitalize(manufacturer) + " " + capitalize(model) }
    }

    private fun capitalize(s: String): String {
        // An empty name is returned as is, so s[0] is never read on an empty string.
        if (s.isEmpty()) {
            return s
        }
        val first = s[0]
        // Only a lowercase first character changes; the rest of the string is kept.
        return if (!Character.isLowerCase(first)) {
            s
        } else {
            first.uppercase(Locale.getDefault()) + s.substring(1)
        }
    }

    /**
     * The OS name e.g. "Android" or "iOS"
     */
    public val osName = "android"

    /**
     * The amount of free space on the phone's storage in bytes.
     */
    public val availableStorageBytes: Long get() {
        // Read on every access, so the value reflects free space at call time on the volume
        // holding the upload path.
        val statFs = StatFs(PrineVelManager.getUploadFilePath())
        return statFs.availableBytes
    }

    /**
     * Battery state of the device.
     */
    public class BatteryState @Inject constructor(
        context: Application
    ) {
        /**
         * With a null receiver, this only returns the current sticky battery intent, or null. The
         * flags overload needs Android O or later.
         */
        private val batteryIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                    Context.RECEIVER_NOT_EXPORTED
            ) }
            else {
                context.registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                )
            }

        /**
         * Read once at construction, so batteryStatus does not change for this instance.
         */
        private val status = batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1

        /**
         * The battery charge percent.
         */
        val chargePercent get() = batteryIntent?.let {
            val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Null when there is no intent, and -1 unless level and scale are both positive. For
            // example, level 150 with scale 200 gives 75.
            if (level > 0 && scale > 0) (level * 100.0 / scale.toDouble()).toInt() else -1
        }

        /**
         * The battery charge state.
         */
        val batteryStatus get() = when (status) {
            BatteryManager.BATTERY_STATUS_UNKNOWN -> BatteryStatus.Unknown
            BatteryManager.BATTERY_STATUS_CHARGING -> BatteryStatus.Charging
            BatteryManager.BATTERY_STATUS_FULL -> BatteryStatus.Full
            BatteryManager.BATTERY_STATUS_DISCHARGING -> BatteryStatus.Unplugged
            else -> BatteryStatus.Unknown
        }
    }
}
