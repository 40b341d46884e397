/*
 * Wraps a binder as a review service interface.
 */
package app.playcore;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InAppReviewServiceStub extends InterfaceStub implements InAppReviewService {

  /**
   * A null binder gives null. If the binder's local interface already implements the service, that
   * object is returned unchanged; otherwise a new proxy forwards calls across the binder.
   */
  public static InAppReviewService asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface localInterface =
        iBinder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    return localInterface instanceof InAppReviewService
        ? (InAppReviewService) localInterface
        : new InAppReviewServiceProxy(iBinder);
  }

  protected InAppReviewServiceStub() {
    super(null);
  }
}
