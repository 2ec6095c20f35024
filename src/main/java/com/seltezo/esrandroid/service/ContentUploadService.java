/*
 * Runs a foreground Android service that uploads queued content items one at a time. startUpload
 * launches the service only when the queue has entries. onCreate posts the notification and calls
 * updateUploadState, which checks the network and the queue and takes the first queued item when
 * none is in progress. That item's ComposeModel publishes with the shared callback. On success the
 * item is deleted and the loop runs again; on error or failure the in-flight flag is cleared and
 * the service stops with the item still queued.
 */
package com.seltezo.esrandroid.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.model.UploadContent;

import app.context.AppRegistry;

import com.seltezo.esrandroid.model.content.create.ComposeModel;
import callback.PublishCallback;

import java.io.File;

import app.analytics.AnalyticsEventName;
import app.analytics.AnalyticsTracker;

import app.device.NetworkType2;

import org.json.JSONObject;

import motorcycle.MotorcycleAnalytics;

public class ContentUploadService extends Service {
    private final AnalyticsTracker tracker = new AnalyticsTracker();
    /**
     * Created once and empty, and this class never adds to it, so every tracked event carries the
     * same empty parameters.
     */
    private final JSONObject eventParams = new JSONObject();

    private UploadContent currentUpload;

    /**
     * Every callback method reads currentUpload without a null check and relies on startUploading
     * having set it before publish was called.
     */
    private final PublishCallback uploadCallback = new PublishCallback() {

        @Override
        public void onSuccess() {
            if (currentUpload.getCType().equals("Bike")) {
                MotorcycleAnalytics.INSTANCE.recordSuccess();
                tracker.track(AnalyticsEventName.CREATE_MOTORCYCLE_SUCCESSFUL, eventParams);
            }
            // Clearing currentUpload before updateUploadState is required, because the next item
            // is only picked while currentUpload is null; otherwise the queue would stall.
            currentUpload.delete();
            currentUpload = null;
            updateUploadState();
        }

        @Override
        public void onError(String id) {
            if (currentUpload.getCType().equals("Bike")) {
                tracker.track(AnalyticsEventName.CREATE_MOTORCYCLE_FAILED, eventParams);
            }
            // The item is not deleted here, so it stays in the queue and a later startUpload
            // retries it; the service stops instead of moving on to the next item.
            currentUpload.markInFlight(false);
            currentUpload = null;
            stopSelf();
        }

        @Override
        public void onFailure(File file, Exception exception) {
            if (currentUpload.getCType().equals("Bike")) {
                tracker.track(AnalyticsEventName.CREATE_MOTORCYCLE_FAILED, eventParams);
            }
            currentUpload.markInFlight(false);
            currentUpload = null;
            stopSelf();
        }
    };

    public static void startUpload(Application application) {
        // Returns early when there is nothing queued, so the service is never started only to stop
        // itself at once.
        if (!UploadContent.hasEntries()) {
            return;
        }

        Intent intent = new Intent(application, ContentUploadService.class);
        // From Android O on, startForegroundService requires the service to call startForeground
        // soon after it starts, which onCreate does through showForegroundNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.startForegroundService(intent);
        } else {
            application.startService(intent);
        }
    }

    public static void stopUpload(Application application) {
        Intent intent = new Intent(application, ContentUploadService.class);
        application.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any upload work so the foreground requirement is met even when
        // updateUploadState stops the service right away.
        showForegroundNotification();
        updateUploadState();
    }

    private void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "upload_channel_id";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "content_upload", importance);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Notification notification = builder.build();
            // Both branches use the same notification id, 543.
            startForeground(543, notification);
        } else {
            // Versions before O have no notification channels, so a bare Notification is passed
            // here.
            Notification notification = new Notification();
            startForeground(543, notification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start and stop intents.
        return null;
    }

    private void startUploading() {
        // Always takes the head of the list; updateUploadState checks that the list is not empty
        // before it calls this method.
        currentUpload = UploadContent.getAll().get(0);
        currentUpload.markInFlight(true);

        ComposeModel uploader = currentUpload.getContent();
        if (uploader != null) {
            uploader.publish(uploadCallback);
        } else {
            currentUpload.markInFlight(false);
            currentUpload = null;
            stopSelf();
        }
    }

    // Uploads one item at a time and stops the service once nothing more can be uploaded.
    private void updateUploadState() {
        if (!UploadContent.hasEntries()) {
            stopSelf();
        } else if (!isNetworkAllowed()) {
            stopSelf();
        } else if (UploadContent.getAll().isEmpty()) {
            stopSelf();
        } else if (currentUpload == null) {
            startUploading();
        }
    }

    // Wi-Fi is always allowed; cellular only when the user setting permits it.
    private boolean isNetworkAllowed() {
        if (!AppRegistry.INSTANCE.getNetworkConnectivity().isConnected()) {
            return false;
        }
        // Connectivity is read again on each call, so the answer reflects the network at the
        // moment an upload is considered.
        if (AppRegistry.INSTANCE.getNetworkConnectivity().getNetworkType() == NetworkType2.WiFi) {
            return true;
        }
        boolean cellularUploadEnabled = AppRegistry.INSTANCE.getUserSettings().isAllNetworkEnabled();
        // Example: connected on Cellular with the setting on gives true, and with it off gives
        // false; any other network type gives false even when the setting is on.
        return cellularUploadEnabled && (AppRegistry.INSTANCE.getNetworkConnectivity().getNetworkType() == NetworkType2.Cellular);
    }
}
