/*
 * Holds the current connection state and a thread-safe set of listeners. setConnectionState
 * notifies each listener with true or false whenever the state changes to a different CONNECTED or
 * DISCONNECTED value.
 */
package com.bosch.myspin.keyboardlib;

import androidx.annotation.AnyThread;

import com.bosch.myspin.serversdk.MySpinServerSDK;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Connection state notifier
 */

@AnyThread
public class ConnectionStateNotifier {
    private volatile ConnectionState state = ConnectionState.UNDEFINED;
    /**
     * CopyOnWriteArraySet drops duplicate listeners and iterates over a snapshot, so adding or
     * removing during a notification does not disturb the loop.
     */
    private final Set<MySpinServerSDK.ConnectionStateListener> listeners = new CopyOnWriteArraySet<>();

    public synchronized void addConnectionStateListener(MySpinServerSDK.ConnectionStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener object must not be null");
        }
        listeners.add(listener);

        // A listener added while already connected is told at once, so it does not miss the
        // earlier transition; one added while disconnected or undefined waits for the next change.
        if (state == ConnectionState.CONNECTED) {
            listener.onConnectionStateChanged(true);
        }
    }

    /**
     * Removes a {@link MySpinServerSDK.ConnectionStateListener} from this service
     *
     * @param listener Listener to remove
     */
    public synchronized void removeConnectionStateListener(MySpinServerSDK.ConnectionStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener object must not be null");
        }
        listeners.remove(listener);
    }

    synchronized void setConnectionState(ConnectionState state) {
        // UNDEFINED is ignored, so the state never returns to UNDEFINED once set and the throw
        // below cannot be reached.
        if (state == ConnectionState.UNDEFINED) {
            return;
        }

        // Repeating the current state sends nothing, e.g. CONNECTED followed by CONNECTED notifies
        // only once.
        if (this.state != state) {
            this.state = state;
            for (MySpinServerSDK.ConnectionStateListener listener : listeners) {

                boolean activated;
                if (ConnectionState.CONNECTED == state) {
                    activated = true;
                } else if (ConnectionState.DISCONNECTED == state) {
                    activated = false;
                } else {
                    throw new IllegalArgumentException("toBoolean(UNDEFINED) is not supported!");
                }
                listener.onConnectionStateChanged(activated);
            }
        }
    }

    public synchronized boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }
}
