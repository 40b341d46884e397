/*
 * Base class for runnables whose work lives in execute. The run method catches any Exception from
 * execute and passes it to the optional TaskCompletion listener. With no listener, the exception
 * is dropped.
 */
package app.playcore;

import androidx.annotation.Nullable;

import app.tasks.TaskCompletion;

public abstract class TaskRunnable implements Runnable {

  @Nullable
  private final TaskCompletion listener;

  public final void notifyFailure(Exception exc) {
    TaskCompletion completion = this.listener;
    if (completion != null) {
      completion.setException(exc);
    }
  }

  @Override
  public final void run() {
    try {
      execute();
    } catch (Exception e) {
      notifyFailure(e);
    }
  }

  /**
   * Package-private constructor for internal tasks that have no listener, so their failures are
   * not reported anywhere.
   */
  TaskRunnable() {
    listener = null;
  }

  public TaskRunnable(@Nullable TaskCompletion completion) {
    listener = completion;
  }

  protected abstract void execute();

  @Nullable
  final TaskCompletion getListener() {
    return listener;
  }
}
