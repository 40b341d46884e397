/*
 * Remote callback interface with a single Bundle-carrying result notification.
 */
package app.playcore;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface InAppReviewCallback extends IInterface {
  void onResult(Bundle arg0) throws RemoteException;
}
