/*
 * Receives binder calls from the mySpin service and turns each into one callback of this
 * interface. MySpinServiceClientStub registers itself under the service descriptor string. Its
 * onTransact picks a callback by transaction code, reads that call's arguments from the Parcel and
 * invokes the matching abstract method, which a subclass implements. Codes it does not know go to
 * Binder's default handling.
 */
package com.bosch.myspin.keyboardlib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * MySpinServiceClient
 */
public interface MySpinServiceClient extends IInterface {
    void onReady() throws RemoteException;

    void onOrientationChanged(int angle) throws RemoteException;

    void onDataChanged(Bundle status, Bundle data) throws RemoteException;

    void onMotionEvent(MotionEvent event) throws RemoteException;

    void onKeyboardVisibilityChanged(boolean visible) throws RemoteException;

    void onSizeChanged(int[] widths, int[] height, int[] viewportTopStart, int[] oemAreaTopStart, int displayCenter) throws RemoteException;

    void onDisposed() throws RemoteException;

    void onConfigChanged(Bundle data) throws RemoteException;

    void onConnectionStateChanged(boolean isConnected) throws RemoteException;

    void onOemDataReceived(int someId, byte[] data) throws RemoteException;

    void onPhoneCallStateChanged(int someId) throws RemoteException;

    abstract class MySpinServiceClientStub extends Binder implements MySpinServiceClient {
        public MySpinServiceClientStub() {
            // Binding this object to the descriptor lets queryLocalInterface return it to callers
            // in the same process. The same string must match what the sender writes, since every
            // case checks it with enforceInterface.
            attachInterface(this, "com.bosch.myspin.serversdk.service.IMySpinServiceClient");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes must match the sender's numbering and do not follow the order the methods are
            // declared in; for example, 1 is orientation and 6 is onReady.
            switch (code) {
                case 1: {
                    // Each case checks the interface token first, then reads the fields in exactly
                    // the order the sender wrote them. Reading them in a different order would
                    // misalign every later value.
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    int angle = data.readInt();
                    onOrientationChanged(angle);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    // Booleans arrive as ints, and any nonzero value counts as true.
                    boolean isConnected = 0 != data.readInt();
                    onConnectionStateChanged(isConnected);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    Bundle bund1;
                    // A leading int says whether a Bundle follows; 0 means null, and then nothing
                    // more is read for it. A status-only update is therefore written as 1, the
                    // status Bundle, then 0.
                    if (0 != data.readInt()) {
                        bund1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bund1 = null;
                    }
                    Bundle bund2;
                    if (0 != data.readInt()) {
                        bund2 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bund2 = null;
                    }
                    onDataChanged(bund1, bund2);
                    // Only this case writes a reply header, so only this call lets the caller read
                    // back an exception status; the other numbered cases leave the reply empty.
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    // Four int arrays are read in order, then one int, and they are passed as
                    // widths, height, viewportTopStart, oemAreaTopStart and displayCenter.
                    int[] ints1 = data.createIntArray();
                    int[] ints2 = data.createIntArray();
                    int[] ints3 = data.createIntArray();
                    int[] ints4 = data.createIntArray();
                    int someVal = data.readInt();
                    onSizeChanged(ints1, ints2, ints3, ints4, someVal);
                    return true;
                }
                case 5:
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    onDisposed();
                    return true;
                case 6:
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    onReady();
                    return true;
                case 7:
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    int status = data.readInt();
                    onPhoneCallStateChanged(status);
                    return true;
                case 8:
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    boolean visible = 0 != data.readInt();
                    onKeyboardVisibilityChanged(visible);
                    return true;
                case 9:
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    MotionEvent event;
                    if (0 != data.readInt()) {
                        event = MotionEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    onMotionEvent(event);
                    return true;
                case 10:
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    int someId = data.readInt();
                    // The id is read before the byte array, matching the argument order of
                    // onOemDataReceived.
                    byte[] someData = data.createByteArray();
                    onOemDataReceived(someId, someData);
                    return true;
                case 11:
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    Bundle bund;
                    if (0 != data.readInt()) {
                        bund = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bund = null;
                    }
                    onConfigChanged(bund);
                    return true;
                // This answers a caller that asks for the descriptor without running any callback.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    return true;
                }
            }
            // Any code not handled above falls back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
