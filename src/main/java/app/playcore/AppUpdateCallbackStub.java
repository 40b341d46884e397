/*
 * Turns incoming binder calls on an update callback interface into calls of its own abstract
 * callback methods.
 */
package app.playcore;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AppUpdateCallbackStub extends InterfaceStub implements AppUpdateCallback {

  public AppUpdateCallbackStub() {
    super("com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback");
  }

  @Override
  protected final boolean dispatch(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Code 2 goes to onStartUpdate and code 3 to onResult, each with one Bundle read from data.
    // Any other code returns false as unhandled.
    if (code != 2) {
      if (code != 3) {
        return false;
      }
      onResult((Bundle) ParserSource.readParcelable(data, Bundle.CREATOR));
    } else {
      onStartUpdate((Bundle) ParserSource.readParcelable(data, Bundle.CREATOR));
    }
    return true;
  }
}
