package app.playcore;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AppUpdateCallbackStub extends InterfaceStub implements AppUpdateCallback {

  public AppUpdateCallbackStub() {
    super("com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback");
  }

  @Override
  protected final boolean dispatch(int i, Parcel parcel, Parcel parcel2, int i2)
      throws RemoteException {
    if (i != 2) {
      if (i != 3) {
        return false;
      }
      onResult((Bundle) ParserSource.readParcelable(parcel, Bundle.CREATOR));
    } else {
      onStartUpdate((Bundle) ParserSource.readParcelable(parcel, Bundle.CREATOR));
    }
    return true;
  }
}
