package app.playcore;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InAppReviewCallbackStub extends InterfaceStub implements InAppReviewCallback {

  public InAppReviewCallbackStub() {
    super("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
  }

  @Override
  protected final boolean dispatch(int i, Parcel parcel, Parcel parcel2, int i2)
      throws RemoteException {
    if (i != 2) {
      return false;
    }
    onResult((Bundle) ParserSource.readParcelable(parcel, Bundle.CREATOR));
    return true;
  }
}
