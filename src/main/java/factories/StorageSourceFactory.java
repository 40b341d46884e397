/*
 * Supplies StorageSource objects from six dependencies: an application context, a store model, an
 * EngineModel provider, a service source, options and a reporter source. get() resolves five of
 * them on each call and passes the EngineModel provider through unresolved, then newInstance hands
 * all six to the StorageSource constructor in the same order.
 */
package factories;

import app.di.EngineModel;
import app.di.StoreModel;
import internal.Factory;
import inject.Provider;
import service.ServiceSource;

public final class StorageSourceFactory implements Factory<StorageSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<StoreModel> storeModelProvider;

  /**
   * This is the only dependency StorageSource receives as a Provider; the others become values in
   * get().
   */
  private final Provider<EngineModel> engineModelProvider;

  private final Provider<ServiceSource> serviceSourceProvider;

  private final Provider<Options> optionsProvider;

  private final Provider<ReporterSource> reporterSourceProvider;

  public StorageSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<StoreModel> storeModelProvider,
      Provider<EngineModel> engineModelProvider,
      Provider<ServiceSource> serviceSourceProvider,
      Provider<Options> optionsProvider,
      Provider<ReporterSource> reporterSourceProvider) {
    this.appContextProvider = appContextProvider;
    this.storeModelProvider = storeModelProvider;
    this.engineModelProvider = engineModelProvider;
    this.serviceSourceProvider = serviceSourceProvider;
    this.optionsProvider = optionsProvider;
    this.reporterSourceProvider = reporterSourceProvider;
  }

  public static StorageSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<StoreModel> storeModelProvider,
      Provider<EngineModel> engineModelProvider,
      Provider<ServiceSource> serviceSourceProvider,
      Provider<Options> optionsProvider,
      Provider<ReporterSource> reporterSourceProvider) {
    return new StorageSourceFactory(
        appContextProvider,
        storeModelProvider,
        engineModelProvider,
        serviceSourceProvider,
        optionsProvider,
        reporterSourceProvider);
  }

  /**
   * Parameter order matches get() and the StorageSource constructor, with the provider third, so
   * all three must change together.
   */
  public static StorageSource newInstance(
      AppContext appContext,
      StoreModel storeModel,
      Provider<EngineModel> engineModelProvider,
      ServiceSource serviceSource,
      Options options,
      ReporterSource reporterSource) {
    return new StorageSource(
        appContext,
        storeModel,
        engineModelProvider,
        serviceSource,
        options,
        reporterSource);
  }

  @Override
  public StorageSource get() {
    // Each call builds a new StorageSource from freshly requested values; engineModelProvider is
    // not called, so no EngineModel is obtained here.
    return newInstance(
        appContextProvider.get(),
        storeModelProvider.get(),
        engineModelProvider,
        serviceSourceProvider.get(),
        optionsProvider.get(),
        reporterSourceProvider.get());
  }
}
