/*
 * Supplies SessionSource objects from an application context, a pool source, a service source and
 * an EngineModel provider. get() resolves the first three on each call and passes the EngineModel
 * provider itself, so SessionSource receives a Provider rather than an EngineModel.
 */
package factories;

import app.di.EngineModel;
import internal.Factory;
import inject.Provider;
import service.PoolSource;
import service.ServiceSource;

public final class SessionSourceFactory implements Factory<SessionSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<PoolSource> poolSourceProvider;

  private final Provider<ServiceSource> serviceSourceProvider;

  private final Provider<EngineModel> engineModelProvider;

  public SessionSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<PoolSource> poolSourceProvider,
      Provider<ServiceSource> serviceSourceProvider,
      Provider<EngineModel> engineModelProvider) {
    this.appContextProvider = appContextProvider;
    this.poolSourceProvider = poolSourceProvider;
    this.serviceSourceProvider = serviceSourceProvider;
    this.engineModelProvider = engineModelProvider;
  }

  public static SessionSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<PoolSource> poolSourceProvider,
      Provider<ServiceSource> serviceSourceProvider,
      Provider<EngineModel> engineModelProvider) {
    return new SessionSourceFactory(
        appContextProvider,
        poolSourceProvider,
        serviceSourceProvider,
        engineModelProvider);
  }

  /**
   * The last parameter is a Provider, so direct callers must pass a Provider of EngineModel, not a
   * value.
   */
  public static SessionSource newInstance(
      AppContext appContext,
      PoolSource poolSource,
      ServiceSource serviceSource,
      Provider<EngineModel> engineModelProvider) {
    return new SessionSource(appContext, poolSource, serviceSource, engineModelProvider);
  }

  @Override
  public SessionSource get() {
    // engineModelProvider is not called here; each call still builds a new SessionSource.
    return newInstance(
        appContextProvider.get(),
        poolSourceProvider.get(),
        serviceSourceProvider.get(),
        engineModelProvider);
  }
}
