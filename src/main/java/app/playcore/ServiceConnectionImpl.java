/*
 * Android ServiceConnection that logs connect and disconnect events. It moves their handling onto
 * the manager's handler by posting a ServiceConnectedTask or a ServiceDisconnectedTask, so manager
 * state changes happen on that handler's thread.
 */
package app.playcore;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionImpl implements ServiceConnection {
  final ServiceManager owner;

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    ServiceManager.getLogger(owner).debug("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
    // The binder is only captured here; the service is stored later, when the handler runs the
    // task.
    owner.getHandler().post(new ServiceConnectedTask(this, iBinder));
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    ServiceManager.getLogger(owner).debug("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
    owner.getHandler().post(new ServiceDisconnectedTask(this));
  }

  ServiceConnectionImpl(ServiceManager owner, BindingCallback bindingCallback) {
    this.owner = owner;
  }
}
