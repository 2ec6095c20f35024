/*
 * Defines the calls a client makes to the myspin server's service across processes, and the Binder
 * plumbing that carries them. A caller turns an IBinder into a MySpinService with
 * MySpinServiceStub.asInterface: in the same process it gets the service object itself, otherwise
 * a proxy that writes each call's arguments into a Parcel and sends it with transact. Four calls
 * are one-way and return at once, while requestData and getStatus wait for a reply and read a
 * Bundle back. Every parcel opens with the same interface descriptor.
 */
package com.bosch.myspin.keyboardlib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * MySpinService
 */
public interface MySpinService extends IInterface {
    void setViewport(int x, int y, int width, int height) throws RemoteException;

    void setParameters(int type, Bundle data) throws RemoteException;

    void setOptions(Bundle data) throws RemoteException;

    void registerClient(MySpinServiceClient client, int clientId, String clientName, String packageName, int authenticationCode, Bundle data) throws RemoteException;

    Bundle requestData(int type, Bundle data) throws RemoteException;

    Bundle getStatus() throws RemoteException;

    abstract class MySpinServiceStub extends Binder implements MySpinService {
        /**
         * A null binder gives null. queryLocalInterface returns the service object only when it
         * lives in this process; then no parcelling happens.
         */
        public static MySpinService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface intF = binder.queryLocalInterface("com.bosch.myspin.serversdk.service.IMySpinService");
            return (intF instanceof MySpinService) ? (MySpinService) intF : new MySpinServiceProxy(binder);
        }

        /**
         * Holds the remote binder it was built with and sends every call through it.
         */
        private static class MySpinServiceProxy implements MySpinService {
            private IBinder remote;

            MySpinServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void setViewport(int x, int y, int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The descriptor must equal the one the service checks, and the writes after
                    // it must follow the order in which the service reads them.
                    data.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(width);
                    data.writeInt(height);
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting, there is no
                    // reply parcel, and a failure inside the service is not reported back here.
                    remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle requestData(int type, Bundle save) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    data.writeInt(type);
                    // The 1 tells the reader that a Bundle follows; save is written without a null
                    // check, so it must not be null.
                    data.writeInt(1);
                    save.writeToParcel(data, 0);
                    // Each method sends its own transaction code, and the service picks the method
                    // by that code, so the codes must stay paired with the service's.
                    remote.transact(7, data, reply, 0);
                    // Rethrows a failure that the service wrote into the reply, before any result
                    // is read.
                    reply.readException();
                    Bundle b;
                    // A nonzero int means a Bundle follows in the reply; a 0 makes the result
                    // null.
                    if (0 != reply.readInt()) {
                        b = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        b = null;
                    }
                    return b;
                } finally {
                    // Both parcels go back to the pool even when transact or reading throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    // Sends no arguments after the descriptor; the status comes back in the same
                    // form as requestData's result.
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    Bundle b;
                    if (0 != reply.readInt()) {
                        b = Bundle.CREATOR.createFromParcel(reply);

                    } else {
                        b = null;
                    }
                    return b;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerClient(MySpinServiceClient client, int clientId, String clientName, String packageName, int authenticationCode, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    // A null client is sent as a null binder, so the service gets no callback
                    // object.
                    data.writeStrongBinder(client != null ? client.asBinder() : null);
                    data.writeInt(clientId);
                    data.writeString(clientName);
                    data.writeString(packageName);
                    data.writeInt(authenticationCode);
                    // As in requestData, extra must not be null, because it is written straight
                    // after the 1 marker.
                    data.writeInt(1);
                    extra.writeToParcel(data, 0);
                    remote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setParameters(int type, Bundle data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    parcel.writeInt(type);
                    parcel.writeInt(1);
                    data.writeToParcel(parcel, 0);
                    // One-way like setViewport: the call returns before the service has applied
                    // the parameters.
                    remote.transact(6, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void setOptions(Bundle data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    // The options Bundle is the only argument, after its non-null marker.
                    parcel.writeInt(1);
                    data.writeToParcel(parcel, 0);
                    remote.transact(8, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }
}
