/*
 * Supplies LoggerSource objects from six dependencies. get() resolves the application context,
 * pool source, service source and worker source on each call, but passes the StoreModel and
 * EngineModel providers through unresolved, so LoggerSource receives Provider objects for those
 * two.
 */
package factories;

import app.di.EngineModel;
import app.di.StoreModel;
import internal.Factory;
import inject.Provider;
import service.PoolSource;
import service.ServiceSource;
import worker.WorkerSource;

public final class LoggerSourceFactory implements Factory<LoggerSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<StoreModel> storeModelProvider;

  private final Provider<PoolSource> poolSourceProvider;

  private final Provider<ServiceSource> serviceSourceProvider;

  /**
   * This and storeModelProvider are the two fields newInstance takes as providers; turning either
   * into a resolved value means changing newInstance and the LoggerSource call together.
   */
  private final Provider<EngineModel> engineModelProvider;

  private final Provider<WorkerSource> workerSourceProvider;

  public LoggerSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<StoreModel> storeModelProvider,
      Provider<PoolSource> poolSourceProvider,
      Provider<ServiceSource> serviceSourceProvider,
      Provider<EngineModel> engineModelProvider,
      Provider<WorkerSource> workerSourceProvider) {
    this.appContextProvider = appContextProvider;
    this.storeModelProvider = storeModelProvider;
    this.poolSourceProvider = poolSourceProvider;
    this.serviceSourceProvider = serviceSourceProvider;
    this.engineModelProvider = engineModelProvider;
    this.workerSourceProvider = workerSourceProvider;
  }

  public static LoggerSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<StoreModel> storeModelProvider,
      Provider<PoolSource> poolSourceProvider,
      Provider<ServiceSource> serviceSourceProvider,
      Provider<EngineModel> engineModelProvider,
      Provider<WorkerSource> workerSourceProvider) {
    // Forwards to the constructor in the same parameter order that newInstance and get() use,
    // since arguments are matched by position.
    return new LoggerSourceFactory(
        appContextProvider,
        storeModelProvider,
        poolSourceProvider,
        serviceSourceProvider,
        engineModelProvider,
        workerSourceProvider);
  }

  public static LoggerSource newInstance(
      AppContext appContext,
      Provider<StoreModel> storeModelProvider,
      PoolSource poolSource,
      ServiceSource serviceSource,
      Provider<EngineModel> engineModelProvider,
      WorkerSource workerSource) {
    return new LoggerSource(
        appContext,
        storeModelProvider,
        poolSource,
        serviceSource,
        engineModelProvider,
        workerSource);
  }

  @Override
  public LoggerSource get() {
    // Only four providers are called here; storeModelProvider and engineModelProvider are passed
    // as objects, so no StoreModel or EngineModel is obtained while the logger is built. Each call
    // returns a new LoggerSource.
    return newInstance(
        appContextProvider.get(),
        storeModelProvider,
        poolSourceProvider.get(),
        serviceSourceProvider.get(),
        engineModelProvider,
        workerSourceProvider.get());
  }
}
