/*
 * When run, this task hands its wrapped action to ServiceManager.executeTask for the owning
 * manager. Any Exception thrown there goes to the listener given to the constructor.
 */
package app.playcore;

import app.tasks.TaskCompletion;

final class BindCompletionTask extends TaskRunnable {
  final TaskRunnable action;
  final ServiceManager owner;

  BindCompletionTask(ServiceManager owner, TaskCompletion listener, TaskRunnable action) {
    super(listener);
    this.owner = owner;
    this.action = action;
  }

  @Override
  public final void execute() {
    ServiceManager.executeTask(owner, action);
  }
}
