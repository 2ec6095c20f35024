/*
 * Declares a binder interface with a single call that sends a Bundle and receives one back.
 * Stub.asInterface turns an IBinder into this interface, and Proxy carries out the call across
 * processes by writing the request to a parcel and reading the reply from the result.
 */
package installreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderProxy;
import binder.BinderStub;
import binder.ParcelUtils;

public interface InstallReferrerService extends IInterface {
  Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

  public static abstract class Stub extends BinderStub implements InstallReferrerService {
    public static InstallReferrerService asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      // queryLocalInterface returns an object only when the binder was created in this process
      // under this descriptor; in that case the object is used directly, with no parcel round
      // trip.
      IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
      if (queryLocalInterface instanceof InstallReferrerService) {
        return (InstallReferrerService) queryLocalInterface;
      }
      return new Proxy(iBinder);
    }

    public static class Proxy extends BinderProxy implements InstallReferrerService {
      Proxy(IBinder iBinder) {
        super(iBinder);
      }

      @Override // installreferrer.InstallReferrerService
      public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeBundle(obtainParcel, bundle);
        // The reply's Bundle is read through Bundle.CREATOR before the reply parcel is recycled,
        // because the parcel's contents can no longer be used after recycle.
        Parcel transact = transact(obtainParcel);
        Bundle bundle2 = ParcelUtils.readParcelable(transact, Bundle.CREATOR);
        transact.recycle();
        return bundle2;
      }
    }
  }
}
