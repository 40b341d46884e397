/*
 * Supplies EncoderSource objects from an application context, a map model, a bus source and a
 * worker source, resolving all four providers on every get() call and passing the values to
 * newInstance in that order.
 */
package factories;

import messaging.BusSource;
import app.di.MapModel;
import internal.Factory;
import inject.Provider;
import worker.WorkerSource;

public final class EncoderSourceFactory implements Factory<EncoderSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<MapModel> mapModelProvider;

  private final Provider<BusSource> busSourceProvider;

  private final Provider<WorkerSource> workerSourceProvider;

  public EncoderSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<MapModel> mapModelProvider,
      Provider<BusSource> busSourceProvider,
      Provider<WorkerSource> workerSourceProvider) {
    // Fields are final and assigned only here, so the factory does not change after construction.
    this.appContextProvider = appContextProvider;
    this.mapModelProvider = mapModelProvider;
    this.busSourceProvider = busSourceProvider;
    this.workerSourceProvider = workerSourceProvider;
  }

  public static EncoderSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<MapModel> mapModelProvider,
      Provider<BusSource> busSourceProvider,
      Provider<WorkerSource> workerSourceProvider) {
    return new EncoderSourceFactory(
        appContextProvider,
        mapModelProvider,
        busSourceProvider,
        workerSourceProvider);
  }

  public static EncoderSource newInstance(
      AppContext appContext,
      MapModel mapModel,
      BusSource busSource,
      WorkerSource workerSource) {
    return new EncoderSource(appContext, mapModel, busSource, workerSource);
  }

  @Override
  public EncoderSource get() {
    // A fresh EncoderSource is built on each call; the factory keeps no reference to it.
    return newInstance(
        appContextProvider.get(),
        mapModelProvider.get(),
        busSourceProvider.get(),
        workerSourceProvider.get());
  }
}
