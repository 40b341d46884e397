/*
 * Turns incoming binder calls on a review callback interface into a call of its abstract result
 * method.
 */
package app.playcore;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InAppReviewCallbackStub extends InterfaceStub implements InAppReviewCallback {

  public InAppReviewCallbackStub() {
    super("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
  }

  @Override
  protected final boolean dispatch(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Only code 2 is handled, passing one Bundle read from data to onResult. Other codes return
    // false.
    if (code != 2) {
      return false;
    }
    onResult((Bundle) ParserSource.readParcelable(data, Bundle.CREATOR));
    return true;
  }
}
