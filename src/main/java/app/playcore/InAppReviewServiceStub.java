package app.playcore;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InAppReviewServiceStub extends InterfaceStub implements InAppReviewService {

  public static InAppReviewService asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface =
        iBinder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    return queryLocalInterface instanceof InAppReviewService
        ? (InAppReviewService) queryLocalInterface
        : new InAppReviewServiceProxy(iBinder);
  }

  protected InAppReviewServiceStub() {
    super(null);
  }
}
