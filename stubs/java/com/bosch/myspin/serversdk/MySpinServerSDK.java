// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
// The head unit is a device that is never attached here, so the SDK stays disconnected: it keeps
// what the app registers, and reports no connection, no capability and no vehicle data.
package com.bosch.myspin.serversdk;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MySpinServerSDK {

    /** Told when the head unit connects (true) or disconnects (false). */
    public interface ConnectionStateListener {
        void onConnectionStateChanged(boolean connected);
    }

    private static final MySpinServerSDK INSTANCE = new MySpinServerSDK();

    private final Set<ConnectionStateListener> connectionStateListeners =
            new CopyOnWriteArraySet<>();
    // Weak, so a registered dialog does not keep its activity alive.
    private final Set<Dialog> dialogs =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private volatile Application application;
    private volatile MySpinFocusControlListener focusControlListener;
    private volatile boolean autoScaleCapturingEnabled;

    private MySpinServerSDK() {
    }

    public static MySpinServerSDK sharedInstance() {
        return INSTANCE;
    }

    public void registerApplication(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("Application must not be null");
        }
        this.application = application;
    }

    /** No head unit is ever attached. */
    public boolean isConnected() {
        return false;
    }

    /**
     * The listener stays registered; with no head unit the state never changes, so it is not
     * called.
     */
    public void registerConnectionStateListener(ConnectionStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null");
        }
        connectionStateListeners.add(listener);
    }

    /** Dialogs registered here would be shown on the head unit's screen too. */
    public void registerDialog(Dialog dialog) {
        if (dialog == null) {
            throw new IllegalArgumentException("Dialog must not be null");
        }
        dialogs.add(dialog);
    }

    /** Replaces the listener for the head unit's focus control (knob and buttons). */
    public void setFocusControlListener(MySpinFocusControlListener listener) {
        this.focusControlListener = listener;
    }

    public void removeFocusControlListener() {
        this.focusControlListener = null;
    }

    public void setAutoScaleCapturingEnabled(boolean enabled) {
        this.autoScaleCapturingEnabled = enabled;
    }

    /** Only a connected head unit tells its capabilities. */
    public boolean hasPositionInformationCapability() {
        return false;
    }

    /**
     * The vehicle data item for the given key, as sent by the head unit. Nothing is sent without a
     * head unit, so the bundle is empty.
     */
    public Bundle getVehicleData(long key) {
        return new Bundle();
    }
}
