/*
 * Wraps a binder as an update service interface.
 */
package app.playcore;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppUpdateServiceStub extends InterfaceStub implements AppUpdateService {

  /**
   * A null binder gives null. If the binder's local interface already implements the service, that
   * object is returned as is; otherwise a new proxy forwards calls over the binder.
   */
  public static AppUpdateService asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
    return localInterface instanceof AppUpdateService ? (AppUpdateService) localInterface : new AppUpdateServiceProxy(binder);
  }

  protected AppUpdateServiceStub() {
    super(null);
  }
}
