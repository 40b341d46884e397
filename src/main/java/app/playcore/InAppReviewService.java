/*
 * Remote service interface whose one request takes a string, a Bundle and a reply callback.
 */
package app.playcore;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface InAppReviewService extends IInterface {
  void requestReview(String arg0, Bundle arg1, InAppReviewCallback arg2) throws RemoteException;
}
