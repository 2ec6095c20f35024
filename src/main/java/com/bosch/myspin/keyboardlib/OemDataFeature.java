package com.bosch.myspin.keyboardlib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.AnyThread;
import androidx.annotation.BinderThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.OemDataReceiver;
import com.bosch.myspin.serversdk.OemDataSender;
import com.bosch.myspin.serversdk.OemDataSenderListener;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implementation of OemDataFeature related functionality
 */
public class OemDataFeature {

    /**
     * Connection states of service.
     */
    private enum ConnectionState {
        /**
         * DISCONNECTED rejects writes. NON_OEM_IVI is connected but sends no OEM traffic. Only
         * OEM_CAPABLE_IVI lets messages through.
         */
        DISCONNECTED,
        OEM_CAPABLE_IVI,
        NON_OEM_IVI,
    }

    /**
     * Flag to indicate whether OemData reading sequence is started.
     */
    private final AtomicBoolean oemDataStarted;

    /**
     * Reusable bundle for writing, to minimize allocations.
     */
    private final Bundle writeBundle;

    /**
     * Current state of the connection.
     */
    private final AtomicReference<ConnectionState> connectionState;

    /**
     * Server channel.
     */
    private final AtomicReference<ServerChannel> serverChannel;

    /**
     * The SDK external API client instance of OEM data receiver interface.
     */
    private final AtomicReference<OemDataReceiver> receiver;

    /**
     * The handler where we will post the incoming OEM data receiver to execute on the corresponding
     * thread.
     */
    private final AtomicReference<Handler> receiverHandler;

    /**
     * The external API client instance of OEM data sender listener interface.
     */
    private final AtomicReference<OemDataSenderListener> senderListener;

    /**
     * The current sender instance which is passed to the registered OemDataSenderListener.
     */
    private final AtomicReference<OemDataSenderImpl> senderInstance;

    /**
     * The handler for main thread.
     */
    private final Handler mainHandler;

    /**
     * Instantiates a new OemData internal interface implementation.
     */
    public OemDataFeature() {
        oemDataStarted = new AtomicBoolean();
        writeBundle = new Bundle();
        connectionState = new AtomicReference<>(ConnectionState.DISCONNECTED);
        serverChannel = new AtomicReference<>();
        receiver = new AtomicReference<>();
        receiverHandler = new AtomicReference<>();
        senderListener = new AtomicReference<>();
        senderInstance = new AtomicReference<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * An implementation of the {@link OemDataSender} interface
     */
    private class OemDataSenderImpl implements OemDataSender {

        @WorkerThread
        @Override
        public void write(int key, @NonNull byte[] data) throws MySpinException {
            final int size = data.length;
            logMessage("writeOemData with key: " + key + " data size: " + size);
            // The limit is inclusive, so exactly 65536 bytes is accepted. Size is checked before
            // the connection, so oversized data fails even while disconnected.
            if (size > 65536) {
                throw new IllegalArgumentException("Data exceeds allowed size of 64 KByte");
            }
            if (connectionState.get() == ConnectionState.DISCONNECTED) {
                throw new MySpinException("mySpin is not connected");
            }
            // A sender handed out for an earlier connection fails here, because onDisconnected
            // clears senderInstance and onOemDataStart creates a new one.
            if (this != senderInstance.get()) {
                throw new IllegalStateException("This OemDataSender instance does not belong to the current " +
                        "mySpin connection. Please acquire for new connection a new OemDataSender by using the " +
                        "OemDataSenderListener");
            }

            synchronized (writeBundle) {
                // The bundle is shared across writes; clearing it drops the entries of the previous
                // packet.
                writeBundle.clear();
                writeBundle.putInt("KEY_OEM_DATA_KEY", key);
                writeBundle.putByteArray("KEY_OEM_DATA_ARRAY", data);

                final ServerChannel currentServerChannel = serverChannel.get();
                final boolean canHandleOemData = OemDataFeature.isOemCapable(OemDataFeature.this);

                // With a non-capable IVI or no channel the write returns without sending or throwing.
                if (currentServerChannel != null && canHandleOemData) {
                    // 25: message type of an OEM data packet
                    currentServerChannel.sendData(25, writeBundle);
                }
            }
        }
    }

    static boolean isOemCapable(final OemDataFeature feature) {
        return feature.connectionState.get() == ConnectionState.OEM_CAPABLE_IVI;
    }

    /**
     * The state is sent only while an OEM-capable IVI is connected and a channel is set. Earlier
     * calls are dropped, and onConnectionEstablished sends the start again if a receiver is
     * registered.
     */
    @AnyThread
    private void transmitReadChannelState(final boolean canHandleOemData) {
        logMessage("transmitReadChannelStateIfPossible(canHandleOemData=" + canHandleOemData + ")");
        final Bundle result = new Bundle();
        final String key = "KEY_START_STOP_OEM_DATA";
        final boolean value = canHandleOemData;

        result.putBoolean(key, value);
        final ServerChannel localServerChannel = serverChannel.get();
        final boolean isOemCapable = connectionState.get() == ConnectionState.OEM_CAPABLE_IVI;
        if (localServerChannel != null && isOemCapable) {
            // 24: message type for starting/stopping the OEM data read channel
            localServerChannel.sendMessage(24, result);
        }
    }

    /**
     * Called when an OEM data message was read.
     *
     * @param offset the OEM data key
     * @param buffer the OEM data value
     */
    @BinderThread
    public void onOemDataReceived(final int offset, final byte[] buffer) {

        // BinderThread
        final Handler localReceiverHandler = receiverHandler.get();
        // The receiver is read again when the runnable runs, so a packet posted before
        // unregistering is dropped instead of delivered.
        if (localReceiverHandler != null) {
            localReceiverHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    final OemDataReceiver localReceiver = receiver.get();
                    if (localReceiver != null) {
                        logMessage("onOemDataReceived with key=" + offset + " with data size=" + buffer.length);
                        localReceiver.onOemDataReceived(offset, buffer);
                    } else {
                        Logger.logWarning(Logger.LogComponent.OemData, "OemDataFeature/" +
                                "onOemDataReceived called and posted, but the read-channel is already closed, packet will be dropped");
                    }
                }
            }, this, SystemClock.uptimeMillis());
        } else {
            Logger.logWarning(Logger.LogComponent.OemData, "OemDataFeature/" +
                    "onOemDataReceived called, but the read-channel is already closed, packet will be dropped");
        }
    }

    /**
     * Called when the connection to the mySpin device was closed.
     */
    @MainThread
    public void onDisconnected() {
        logMessage("onDisconnected()");
        // Set first so that writes fail at once.
        connectionState.set(ConnectionState.DISCONNECTED);

        final OemDataSenderListener localSenderListener = senderListener.get();
        // getAndSet reads and resets the flag in one step, so the closed notification fires once
        // per started session and only if a sender listener exists.
        final boolean wasOemDataRunning = oemDataStarted.getAndSet(false);
        // no oemData is running anymore
        senderInstance.set(null);

        if (localSenderListener != null && wasOemDataRunning) {
            logMessage("inform oemDataSenderListener about closed channel");
            // OEM Data was running, notify listener about this
            localSenderListener.onOemDataSenderClosed();
        }
    }

    /**
     * Called when the connection to the mySpin IVI is established
     *  @param isOemDataCapable Tells, if the IVI is OEM-data capable.
     */
    @MainThread
    public void onConnectionEstablished(final boolean isOemDataCapable) {
        logMessage("onConnectionEstablished(iviOemDataCapability=" + isOemDataCapable + ")");
        connectionState.set(isOemDataCapable ? ConnectionState.OEM_CAPABLE_IVI : ConnectionState.NON_OEM_IVI);
        // Only an OEM-capable IVI gets the read-channel start here. A non-capable one tells the
        // sender listener that no sender will come.
        if (isOemDataCapable) {
            // a receiver may have been registered before the connection was established
            final Handler localReceiverHandler = receiverHandler.get();
            final boolean leftPartExpr = localReceiverHandler != null;
            final boolean rightPartExpr = receiver.get() != null;
            final boolean fullExpr = leftPartExpr && rightPartExpr;

            if (fullExpr) {
                transmitReadChannelState(true);
            }

        } else {
            final OemDataSenderListener localSenderListener = senderListener.get();
            if (localSenderListener != null) {
                logMessage("onConnectionEstablished, ivi is not oem Data capable," +
                        " notify: onOemDataSenderUnavailable()");
                localSenderListener.onOemDataSenderUnavailable();
            }
        }
    }

    /**
     * Called when the OEM data exchange was started. Notifies an already registered
     * {@link OemDataSenderListener} about the available sender.
     */
    @MainThread
    public void onOemDataStart() {
        logMessage("onOemDataStartEvent()");
        oemDataStarted.set(true);
        final OemDataSenderListener localOemDataSenderListener = senderListener.get();
        if (localOemDataSenderListener != null) {
            logMessage("oemDataSenderListener already registered, notify onOemDataSenderAvailable");
            // compareAndSet keeps an existing sender, so repeated start events hand out the same
            // instance until disconnect.
            senderInstance.compareAndSet(null, new OemDataSenderImpl());
            localOemDataSenderListener.onOemDataSenderAvailable(senderInstance.get());
        }
    }

    /**
     * Unregisters the {@link OemDataReceiver} and its {@link Handler} and signals that the read channel is closed.
     */
    @AnyThread
    public void unregisterOemDataReceiver2() {
        logMessage("unregisterOemDataReceiver()");
        // The receiver is cleared before the handler, so a runnable that is still queued finds no
        // receiver. Only the pending OEM data callbacks posted with this token are removed.
        receiver.set(null);
        final Handler localReceiverHandler = receiverHandler.getAndSet(null);
        if (localReceiverHandler != null) {
            localReceiverHandler.removeCallbacksAndMessages(this);
        }
        // Sent even without an earlier registration; it reaches the IVI only when an OEM-capable
        // connection and a channel exist.
        transmitReadChannelState(false);
    }

    /**
     * Unregisters {@link OemDataSenderListener}.
     */
    @AnyThread
    public void unregisterOemDataSenderListener() {
        logMessage("unregisterOemDataSenderListener");
        senderListener.set(null);
    }

    /**
     * Sets the channel to the mySpin device.
     *
     * @param currentServerChannel the currentServerChannel to the mySpin device
     */
    @MainThread
    public void initialize2(ServerChannel currentServerChannel) {
        logMessage("initialize(MySpinInterface)");
        serverChannel.set(currentServerChannel);
    }

    /**
     * Clears the channel to the mySpin device.
     */
    @MainThread
    public void deinitialize2() {
        logMessage("deinitialize()");
        serverChannel.set(null);
    }

    /**
     * Registers {@link OemDataReceiver} and {@link Handler} for receiving events.
     *
     * @param oemDataReceiver the OemDataReceiver instance to receive the OEM data values
     * @param oemDataHandler  the Handler instance on which the OEM data values will be delivered
     */
    @AnyThread
    public void registerOemDataReceiver2(OemDataReceiver oemDataReceiver, Handler oemDataHandler) {
        logMessage("registerOemDataReceiver(OemDataReceiver, Handler)");
        // Receiver and handler are set before the start message, so packets arriving right after
        // it can be delivered. If not yet connected, the message is dropped and repeated in
        // onConnectionEstablished.
        receiver.set(oemDataReceiver);
        receiverHandler.set(oemDataHandler);
        transmitReadChannelState(true);
    }

    /**
     * Registers {@link OemDataSenderListener} for getting notifications about changes in the OemDataSender write-channel
     * state.
     *
     * @param oemDataSenderListener the OemDataSenderListener instance to receive the notifications about the write-
     *                              channel state
     */
    @AnyThread
    public void registerOemDataSenderListener(final OemDataSenderListener oemDataSenderListener) {
        logMessage("registerOemDataSenderListener");
        senderListener.set(oemDataSenderListener);
        // The check runs on the main thread, where the connection callbacks run. The listener
        // passed in is notified even if it was replaced or unregistered before the post ran.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (oemDataStarted.get()) {
                    logMessage("notify onOemDataSenderAvailable");
                    senderInstance.compareAndSet(null, new OemDataSenderImpl());
                    OemDataSenderListener localOemDataSenderListener = oemDataSenderListener;
                    localOemDataSenderListener.onOemDataSenderAvailable(senderInstance.get());
                } else {
                    // Before connection or before the start event nothing is reported.
                    // onOemDataStart or onConnectionEstablished notify later.
                    if (connectionState.get() == ConnectionState.NON_OEM_IVI) {
                        logMessage("notify onOemDataSenderUnavailable");
                        oemDataSenderListener.onOemDataSenderUnavailable();
                    } else {
                        // either connection is not yet established or we didn't receive onOemDataStart event
                    }
                }
            }
        });
    }

    private void logMessage(String s) {
        Logger.logDebug(Logger.LogComponent.OemData, "OemDataFeature/" + s);
    }
}
