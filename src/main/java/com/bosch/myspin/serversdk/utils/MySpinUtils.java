package com.bosch.myspin.serversdk.utils;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bosch.myspin.keyboardlib.ServiceModule;
import com.bosch.myspin.serversdk.utils.Logger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Utilities for mySpin SDK classes
 */
public class MySpinUtils {

    /** mySpin state value reported by a connected service */
    private static final int MYSPIN_STATE_CONNECTED = 3;

    /**
     * This exception will be thrown if no service with the specified Intent filter is found.
     */
    public static class NoServiceFoundException extends Exception {

        /**
         * This class is serializable
         */
        private static final long serialVersionUID = 863499045023511885L;

        /**
         * Constructs an instance with the given message
         * @param message the message for this exception
         */
        NoServiceFoundException(final String message) {
            super(message);
        }

    }

    /**
     * This exception will be thrown if no active service (mySpin EXTRA_MYSPIN_STATE is not Connected) with the specified Intent filter is found.
     */
    public static class ServiceNotConnectedException extends Exception {

        /**
         * This class is serializable
         */
        private static final long serialVersionUID = 4119178306978407747L;

    }

    /**
     * Checks if the connected mySpin service when multiple is present on the BV device
     * @param context context to checks with
     * @param intent to check for
     * @return Intent with which the service can be started; otherwise {@code NoServiceFoundException} or {@code ServiceNotConnectedException} will be thrown
     * @throws NoServiceFoundException when no service complying the specified Intent filter
     * @throws ServiceNotConnectedException when no active service complying the specified Intent filter is installed on the BV device
     */
    public static Intent buildConnectedServiceIntent(final Context context, final Intent intent, @NonNull final ServiceModule serviceModule)
            throws NoServiceFoundException, ServiceNotConnectedException {
        if (context == null) {
            throw new IllegalArgumentException("Context must be not null!");
        }
        if (intent.getAction() == null) {
            throw new IllegalArgumentException("intent must be not null and  must have an action!");
        }
        Logger.LogComponent component = Logger.LogComponent.MySpinProxy;
        Logger.logDebug(component, "IntentBuilder/getServiceIntentForConnectedLauncher for action: " + intent.getAction());
        // Flags 0 means no extra match filtering. Each match below is asked for its state in the
        // order returned.
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        // A null result is treated as empty, so both cases end in NoServiceFoundException.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.isEmpty()) {
            // no services found, throw exception
            throw new NoServiceFoundException("No service found ");
        }
        Logger.logDebug(component, "IntentBuilder/getServiceIntentForConnectedLauncher multiple services found: " + list.size());
        Intent resultIntent = null;
        String resultPackageName = null;
        String resultPackageClassName = null;
        String resultApplicationPackageName = null;
        for (ResolveInfo info : list) {
            ServiceInfo serviceInfo = info.serviceInfo;
            final String packageName = serviceInfo.packageName;
            // query the mySpin state published by the content provider of the service's package
            int state = -1;
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // An empty package name aborts the whole search instead of skipping only this
                // service. The check only runs when a content resolver is available.
                if (packageName == null || packageName.isEmpty()) {
                    throw new IllegalArgumentException("package name must not be null or empty!");
                }
                Uri uri = Uri.parse("content://$packageName$.service.state".replace("$packageName$", packageName));
                Logger.logDebug(Logger.LogComponent.MySpinProtocol, "getMySpinState " + uri);
                Bundle bundle = null;
                ContentProviderClient client = null;
                try {
                    // This returns null when no provider answers at that authority. The state then
                    // stays -1 and the service counts as not connected.
                    client = contentResolver.acquireContentProviderClient(uri);
                    if (client != null) {
                        bundle = client.call("GET_MYSPIN_SERVICE_STATE", null, null);
                    }
                } catch (RemoteException e) {
                    // A failing call is only logged. The state stays -1 and the loop moves on to
                    // the next service.
                    Logger.logWarning(Logger.LogComponent.MySpinProtocol, "getMySpinState Remote Exception: " + e.getMessage());
                } finally {
                    if (client != null) {
                        // Released in finally, so the client is freed even after a
                        // RemoteException.
                        client.release();
                    }
                }
                if (bundle != null) {
                    // A bundle without this key yields 0, which is not the connected state.
                    state = bundle.getInt("com.bosch.myspin.EXTRA_MYSPIN_STATE");
                }
            }
            // The first connected service in query order wins. Later matches are never queried.
            if (state == MYSPIN_STATE_CONNECTED) {
                // service is found, check and stop loop on match in case of multiple services with the same filter running
                Logger.logDebug(Logger.LogComponent.MySpinProxy,
                        "IntentBuilder/getServiceIntentForConnectedLauncher: " + serviceInfo.packageName + "is connected");
                // Only the action is carried over. Extras, data and flags of the given intent are
                // not copied.
                resultIntent = new Intent(intent.getAction());
                resultPackageName = serviceInfo.packageName;
                resultPackageClassName = serviceInfo.name;
                resultApplicationPackageName = serviceInfo.applicationInfo.packageName;
                break;
            }
        }
        // This is reached when no service reports state 3, including when every state lookup
        // failed.
        if (resultIntent == null) {
            throw new ServiceNotConnectedException();
        }
        // The class name pairs with the service's own package, while setPackage uses the
        // application's package.
        resultIntent.setClassName(resultPackageName, resultPackageClassName);
        resultIntent.setPackage(resultApplicationPackageName);
        return resultIntent;
    }

    /**
     * Get display metrics
     * @param activity to get metric for
     * @param context to fetch {@code DisplayMetrics} with in case the $param activity is null
     * @return the metric
     */
    @NonNull
    public static DisplayMetrics getDisplayMetrics2(@Nullable Activity activity, @NonNull final Context context) {
        if (activity != null) {
            return activity.getResources().getDisplayMetrics();
        }
        // Without a window manager, the default-constructed metrics are returned unfilled.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * @return session GUID
     */
    @NonNull
    public static String generateRandomId() {
        // create random string using probable prime number
        return "mySpin:" + randomNumber(50).toString(Character.MAX_RADIX);
    }

    /**
     * Generate probable prime number
     * @param numBits number of bits
     * @return prime int
     */
    private static BigInteger randomNumber(final int numBits) {
        // The result always has a bit length of exactly 50. In base 36 this gives about 10
        // characters after the "mySpin:" prefix.
        return BigInteger.probablePrime(numBits, new Random());
    }

    /**
     * Calculates dpi
     * @param widthPix the screen width in pixels
     * @param heightPix the screen height in pixels
     * @param widthMm the display width in millimeters
     * @param heightMm the display height in millimeters
     * @return the calculated DPI or 234 if 'widthMm', 'heightMm' or both of them are equal to zero
     */
    public static int calculateDpi(int widthPix, int heightPix, int widthMm, int heightMm) {
        // Guards the division below, since a zero millimetre side falls back to the fixed value.
        if (heightMm == 0 || widthMm == 0) {
            return 234;
        } else {
            /* the screen deviance in inches */
            double displayDeviance = Math.sqrt(Math.pow(widthMm, 2) + Math.pow(heightMm, 2)) * 0.03937007859349251;
            /* the pixel deviance */
            double pixelDeviance = Math.sqrt(widthPix * widthPix + heightPix * heightPix);
            /* the pixel per inch of the display, scaled by 1.75 */
            int pixPerInch = (int) ((pixelDeviance / displayDeviance) * 1.75);
            // For the example above, 933 / 7.06 is about 132.1 ppi, times 1.75 gives 231.2, and
            // the int cast truncates this to 231.
            return pixPerInch;
        }
    }
}
