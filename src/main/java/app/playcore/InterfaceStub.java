/*
 * Base for receiving binder objects. The constructor registers the object under a descriptor, and
 * onTransact checks each call before handing it to dispatch, which subclasses override.
 */
package app.playcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {

  protected InterfaceStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Codes above LAST_CALL_TRANSACTION are system transactions, which Binder gets first. Codes at
    // or below it must carry the matching interface token, or enforceInterface throws.
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }
    return dispatch(code, data, reply, flags);
  }

  protected boolean dispatch(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // A subclass that receives calls must override dispatch, because the base version throws
    // NullPointerException.
    throw null;
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }
}
