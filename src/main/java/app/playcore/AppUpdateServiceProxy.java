/*
 * Client-side proxy that sends an update request across a binder as a one-way call.
 */
package app.playcore;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AppUpdateServiceProxy extends InterfaceProxy implements AppUpdateService {
  AppUpdateServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.play.core.appupdate.protocol.IAppUpdateService");
  }

  @Override
  public final void requestUpdate(String arg0, Bundle arg1, AppUpdateCallback arg2)
      throws RemoteException {
    // The parcel already starts with the interface token. The argument order must match what the
    // receiving side reads. The parcel is sent as transaction 2 and then recycled.
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    ParserSource.writeBundle(obtainParcel, arg1);
    ParserSource.writeInterface(obtainParcel, arg2);
    transactAndRecycle(2, obtainParcel);
  }
}
