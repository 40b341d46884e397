/*
 * Supplies NetworkSource objects from an application context, a record source, an executor model
 * and a worker source, each requested from its provider on every get() call and passed to
 * newInstance in that order.
 */
package factories;

import app.di.ExecutorModel;
import db.RecordSource;
import internal.Factory;
import inject.Provider;
import worker.WorkerSource;

public final class NetworkSourceFactory implements Factory<NetworkSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<RecordSource> recordSourceProvider;

  private final Provider<ExecutorModel> executorModelProvider;

  private final Provider<WorkerSource> workerSourceProvider;

  public NetworkSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<RecordSource> recordSourceProvider,
      Provider<ExecutorModel> executorModelProvider,
      Provider<WorkerSource> workerSourceProvider) {
    // Providers are stored, not called, so building the factory obtains none of the dependencies.
    this.appContextProvider = appContextProvider;
    this.recordSourceProvider = recordSourceProvider;
    this.executorModelProvider = executorModelProvider;
    this.workerSourceProvider = workerSourceProvider;
  }

  public static NetworkSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<RecordSource> recordSourceProvider,
      Provider<ExecutorModel> executorModelProvider,
      Provider<WorkerSource> workerSourceProvider) {
    return new NetworkSourceFactory(
        appContextProvider,
        recordSourceProvider,
        executorModelProvider,
        workerSourceProvider);
  }

  public static NetworkSource newInstance(
      AppContext appContext,
      RecordSource recordSource,
      ExecutorModel executorModel,
      WorkerSource workerSource) {
    // Arguments go to the constructor in the order get() supplies them; this is the only place in
    // the class where a NetworkSource is made.
    return new NetworkSource(appContext, recordSource, executorModel, workerSource);
  }

  @Override
  public NetworkSource get() {
    // Each call resolves all four providers again and builds a new NetworkSource; nothing is
    // reused between calls.
    return newInstance(
        appContextProvider.get(),
        recordSourceProvider.get(),
        executorModelProvider.get(),
        workerSourceProvider.get());
  }
}
