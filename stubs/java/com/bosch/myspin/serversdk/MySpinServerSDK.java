// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
// The head unit is a device: a test or the start command plays it through attachHeadUnit,
// detachHeadUnit, sendFocusControlEvent and sendVehicleData. Until it attaches, the SDK reports no
// connection, no capability and no vehicle data.
package com.bosch.myspin.serversdk;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlListener;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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
    private volatile boolean connected;
    private volatile boolean positionCapability;
    private final Map<Long, String> vehicleData = new ConcurrentHashMap<>();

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

    public boolean isConnected() {
        return connected;
    }

    /** The listener stays registered and is told each connect and disconnect of the head unit. */
    public void registerConnectionStateListener(ConnectionStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null");
        }
        connectionStateListeners.add(listener);
    }

    /** The listener is told nothing more. */
    public void unregisterConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListeners.remove(listener);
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
        return connected && positionCapability;
    }

    /**
     * The vehicle data item for the given key as the head unit sent it last, under "value"; an
     * empty bundle for an item it has not sent, or without a head unit.
     */
    public Bundle getVehicleData(long key) {
        Bundle bundle = new Bundle();
        String value = connected ? vehicleData.get(key) : null;
        if (value != null) {
            bundle.putString("value", value);
        }
        return bundle;
    }

    // ---------------------------------------------------------------------------------------------
    // The head unit's side, for a test or the start command.

    /** A head unit connects (with or without its GPS); the registered listeners are told. */
    public void attachHeadUnit(boolean hasPosition) {
        positionCapability = hasPosition;
        connected = true;
        for (ConnectionStateListener listener : connectionStateListeners) {
            listener.onConnectionStateChanged(true);
        }
    }

    /** The head unit disconnects: its vehicle data goes, the registered listeners are told. */
    public void detachHeadUnit() {
        connected = false;
        vehicleData.clear();
        for (ConnectionStateListener listener : connectionStateListeners) {
            listener.onConnectionStateChanged(false);
        }
    }

    /** A knob turn or button press of the head unit, handed to the focus control listener. */
    public void sendFocusControlEvent(MySpinFocusControlEvent event) {
        MySpinFocusControlListener listener = focusControlListener;
        if (connected && listener != null) {
            listener.onFocusControlEvent(event);
        }
    }

    /** A vehicle data item the head unit sends, e.g. its position as NMEA sentences. */
    public void sendVehicleData(long key, String value) {
        if (connected) {
            vehicleData.put(key, value);
        }
    }
}
