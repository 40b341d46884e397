/*
 * Unbinds from the manager's service only if one is stored, clearing the binding flag, the service
 * and the connection. It calls onUnbindComplete whether or not anything was unbound.
 */
package app.playcore;

final class UnbindServiceTask extends TaskRunnable {
  final ServiceManager owner;

  UnbindServiceTask(ServiceManager owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void execute() {
    if (ServiceManager.getService(owner) != null) {
      ServiceManager.getLogger(owner).debug("Unbind from service.");
      // This uses the stored connection, so it must run before setConnection(null) below.
      ServiceManager.getContext(owner).unbindService(ServiceManager.getConnection(owner));
      ServiceManager.setBound(owner, false);
      ServiceManager.setService(owner, null);
      ServiceManager.setConnection(owner, null);
    }
    ServiceManager.onUnbindComplete(owner);
  }
}
