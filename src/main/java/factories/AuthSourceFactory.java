/*
 * Supplies AuthSource objects from four providers (application context, record source, executor
 * model and worker source), resolving each one on every get() call and handing the values to
 * newInstance.
 */
package factories;

import app.di.ExecutorModel;
import db.RecordSource;
import internal.Factory;
import inject.Provider;
import worker.WorkerSource;

public final class AuthSourceFactory implements Factory<AuthSource> {
  /**
   * All four providers are final and set once by the constructor; the factory holds no other
   * state.
   */
  private final Provider<AppContext> appContextProvider;

  private final Provider<RecordSource> recordSourceProvider;

  private final Provider<ExecutorModel> executorModelProvider;

  private final Provider<WorkerSource> workerSourceProvider;

  public AuthSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<RecordSource> recordSourceProvider,
      Provider<ExecutorModel> executorModelProvider,
      Provider<WorkerSource> workerSourceProvider) {
    this.appContextProvider = appContextProvider;
    this.recordSourceProvider = recordSourceProvider;
    this.executorModelProvider = executorModelProvider;
    this.workerSourceProvider = workerSourceProvider;
  }

  public static AuthSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<RecordSource> recordSourceProvider,
      Provider<ExecutorModel> executorModelProvider,
      Provider<WorkerSource> workerSourceProvider) {
    return new AuthSourceFactory(
        appContextProvider,
        recordSourceProvider,
        executorModelProvider,
        workerSourceProvider);
  }

  public static AuthSource newInstance(
      AppContext appContext,
      RecordSource recordSource,
      ExecutorModel executorModel,
      WorkerSource workerSource) {
    // Argument order must match the AuthSource constructor, because get() passes values purely by
    // position.
    return new AuthSource(appContext, recordSource, executorModel, workerSource);
  }

  @Override
  public AuthSource get() {
    // Providers are called in field order on each call, and a new AuthSource is returned every
    // time.
    return newInstance(
        appContextProvider.get(),
        recordSourceProvider.get(),
        executorModelProvider.get(),
        workerSourceProvider.get());
  }
}
