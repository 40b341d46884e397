/*
 * Base for client-side binder proxies. obtainParcel starts a parcel with the interface token,
 * subclasses append arguments, and transactAndRecycle sends the parcel.
 */
package app.playcore;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {
  private final IBinder iBinder;
  private final String descriptor;

  protected final Parcel obtainParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  protected final void transactAndRecycle(int code, Parcel data) throws RemoteException {
    try {
      // FLAG_ONEWAY with a null reply parcel means the call does not wait for the remote side. The
      // finally block recycles the parcel even when transact throws.
      iBinder.transact(code, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }

  protected InterfaceProxy(IBinder iBinder, String descriptor) {
    this.iBinder = iBinder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return iBinder;
  }
}
