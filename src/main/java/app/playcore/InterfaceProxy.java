package app.playcore;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {
  private final IBinder iBinder;
  private final String descriptor;

  protected final Parcel obtainParcel() {
    Parcel obtain = Parcel.obtain();
    obtain.writeInterfaceToken(descriptor);
    return obtain;
  }

  protected final void transactAndRecycle(int i, Parcel parcel) throws RemoteException {
    try {
      iBinder.transact(i, parcel, null, 1);
    } finally {
      parcel.recycle();
    }
  }

  protected InterfaceProxy(IBinder iBinder, String str) {
    this.iBinder = iBinder;
    this.descriptor = str;
  }

  @Override
  public final IBinder asBinder() {
    return iBinder;
  }
}
