/*
 * After a connection, this task converts the binder through the manager's stub factory and stores
 * the result. It then clears the binding flag and runs and empties the pending-task queue.
 */
package app.playcore;

import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

final class ServiceConnectedTask extends TaskRunnable {
  final IBinder binder;
  final ServiceConnectionImpl owner;

  ServiceConnectedTask(ServiceConnectionImpl owner, IBinder binder) {
    super();
    this.owner = owner;
    this.binder = binder;
  }

  @Override
  public final void execute() {
    ServiceManager.setService(owner.owner, (IInterface) ServiceManager.getStubFactory(owner.owner).asInterface(binder));
    ServiceManager.onServiceBound(owner.owner);
    ServiceManager.setBound(owner.owner, false);
    // Queued tasks run only after the service is stored, so each one finds a usable service.
    for (Runnable runnable : (List<Runnable>) ServiceManager.getPendingTasks(owner.owner)) {
      runnable.run();
    }
    // Clearing afterwards keeps these tasks from running again on a later connection.
    ServiceManager.getPendingTasks(owner.owner).clear();
  }
}
