/*
 * Remote callback interface with two Bundle-carrying notifications: one when an update starts, one
 * with its result.
 */
package app.playcore;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AppUpdateCallback extends IInterface {
  void onStartUpdate(Bundle arg0) throws RemoteException;

  void onResult(Bundle arg0) throws RemoteException;
}
