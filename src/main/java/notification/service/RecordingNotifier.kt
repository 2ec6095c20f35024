/*
 * Contract to show, hide, or attach a recording notification to a foreground service.
 */
package notification.service

import android.app.Service

interface RecordingNotifier {
    fun show()
    fun hide()
    fun startForeground(service: Service)
}
