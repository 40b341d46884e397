/*
 * Remote service interface whose single request takes a string, a Bundle and an AppUpdateCallback
 * for replies.
 */
package app.playcore;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AppUpdateService extends IInterface {
  void requestUpdate(String arg0, Bundle arg1, AppUpdateCallback arg2) throws RemoteException;
}
