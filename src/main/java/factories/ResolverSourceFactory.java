/*
 * Supplies ResolverSource objects from an application context, a map model, a bus source and a
 * worker source; get() requests one value from each provider per call and newInstance passes them
 * in that order to the ResolverSource constructor.
 */
package factories;

import messaging.BusSource;
import app.di.MapModel;
import internal.Factory;
import inject.Provider;
import worker.WorkerSource;

public final class ResolverSourceFactory implements Factory<ResolverSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<MapModel> mapModelProvider;

  private final Provider<BusSource> busSourceProvider;

  private final Provider<WorkerSource> workerSourceProvider;

  public ResolverSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<MapModel> mapModelProvider,
      Provider<BusSource> busSourceProvider,
      Provider<WorkerSource> workerSourceProvider) {
    // Each provider is stored once and never replaced; the factory has no other state.
    this.appContextProvider = appContextProvider;
    this.mapModelProvider = mapModelProvider;
    this.busSourceProvider = busSourceProvider;
    this.workerSourceProvider = workerSourceProvider;
  }

  public static ResolverSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<MapModel> mapModelProvider,
      Provider<BusSource> busSourceProvider,
      Provider<WorkerSource> workerSourceProvider) {
    return new ResolverSourceFactory(
        appContextProvider,
        mapModelProvider,
        busSourceProvider,
        workerSourceProvider);
  }

  public static ResolverSource newInstance(
      AppContext appContext,
      MapModel mapModel,
      BusSource busSource,
      WorkerSource workerSource) {
    return new ResolverSource(appContext, mapModel, busSource, workerSource);
  }

  @Override
  public ResolverSource get() {
    // A new ResolverSource is built on every call; the factory does not keep or reuse it.
    return newInstance(
        appContextProvider.get(),
        mapModelProvider.get(),
        busSourceProvider.get(),
        workerSourceProvider.get());
  }
}
