/*
 * Handles a lost connection on the manager's handler by first notifying the manager, then clearing
 * its stored service and binding flag.
 */
package app.playcore;

final class ServiceDisconnectedTask extends TaskRunnable {
  final ServiceConnectionImpl owner;

  ServiceDisconnectedTask(ServiceConnectionImpl owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void execute() {
    ServiceManager.onServiceUnbound(owner.owner);
    ServiceManager.setService(owner.owner, null);
    ServiceManager.setBound(owner.owner, false);
  }
}
