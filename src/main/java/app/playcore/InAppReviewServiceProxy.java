/*
 * Client-side proxy that sends a review request across a binder as a one-way call.
 */
package app.playcore;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InAppReviewServiceProxy extends InterfaceProxy implements InAppReviewService {
  InAppReviewServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
  }

  @Override
  public final void requestReview(String arg0, Bundle arg1, InAppReviewCallback arg2)
      throws RemoteException {
    // The parcel already starts with the interface token. The arguments are written in the order
    // the receiving side reads them, then sent as transaction 2 and recycled.
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    ParserSource.writeBundle(obtainParcel, arg1);
    ParserSource.writeInterface(obtainParcel, arg2);
    transactAndRecycle(2, obtainParcel);
  }
}
