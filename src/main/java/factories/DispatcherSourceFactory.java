/*
 * Supplies DispatcherSource objects from thirteen dependencies. The constructor stores one
 * provider per dependency; get() resolves twelve of them on each call and passes them, together
 * with the unresolved EngineModel provider, to newInstance, which calls the DispatcherSource
 * constructor with the same thirteen arguments in the same order.
 */
package factories;

import messaging.BusSource;
import timer.TimerSource;
import app.di.EngineModel;
import app.di.ResolverModel;
import app.di.StoreModel;
import metrics.MetricsSource;
import internal.Factory;
import inject.Provider;
import config.ConfigSource;
import service.PoolSource;
import service.ServiceSource;
import worker.WorkerSource;

public final class DispatcherSourceFactory implements Factory<DispatcherSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<StoreModel> storeModelProvider;

  /**
   * Unlike every other field, this provider is handed on rather than called, so DispatcherSource
   * receives a Provider of EngineModel instead of an EngineModel.
   */
  private final Provider<EngineModel> engineModelProvider;

  private final Provider<TimerSource> timerSourceProvider;

  private final Provider<MetricsSource> metricsSourceProvider;

  private final Provider<Options> optionsProvider;

  private final Provider<HolderSource> holderSourceProvider;

  private final Provider<PoolSource> poolSourceProvider;

  private final Provider<ServiceSource> serviceSourceProvider;

  private final Provider<ConfigSource> configSourceProvider;

  private final Provider<ResolverModel> resolverModelProvider;

  private final Provider<WorkerSource> workerSourceProvider;

  private final Provider<BusSource> busSourceProvider;

  /**
   * Parameter order matters: create, this constructor, newInstance and get() list the dependencies
   * in the same order and match them only by position, so reordering one means reordering all
   * four.
   */
  public DispatcherSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<StoreModel> storeModelProvider,
      Provider<EngineModel> engineModelProvider,
      Provider<TimerSource> timerSourceProvider,
      Provider<MetricsSource> metricsSourceProvider,
      Provider<Options> optionsProvider,
      Provider<HolderSource> holderSourceProvider,
      Provider<PoolSource> poolSourceProvider,
      Provider<ServiceSource> serviceSourceProvider,
      Provider<ConfigSource> configSourceProvider,
      Provider<ResolverModel> resolverModelProvider,
      Provider<WorkerSource> workerSourceProvider,
      Provider<BusSource> busSourceProvider) {
    this.appContextProvider = appContextProvider;
    this.storeModelProvider = storeModelProvider;
    this.engineModelProvider = engineModelProvider;
    this.timerSourceProvider = timerSourceProvider;
    this.metricsSourceProvider = metricsSourceProvider;
    this.optionsProvider = optionsProvider;
    this.holderSourceProvider = holderSourceProvider;
    this.poolSourceProvider = poolSourceProvider;
    this.serviceSourceProvider = serviceSourceProvider;
    this.configSourceProvider = configSourceProvider;
    this.resolverModelProvider = resolverModelProvider;
    this.workerSourceProvider = workerSourceProvider;
    this.busSourceProvider = busSourceProvider;
  }

  /**
   * Static entry point that only forwards to the constructor, with no checks or caching.
   */
  public static DispatcherSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<StoreModel> storeModelProvider,
      Provider<EngineModel> engineModelProvider,
      Provider<TimerSource> timerSourceProvider,
      Provider<MetricsSource> metricsSourceProvider,
      Provider<Options> optionsProvider,
      Provider<HolderSource> holderSourceProvider,
      Provider<PoolSource> poolSourceProvider,
      Provider<ServiceSource> serviceSourceProvider,
      Provider<ConfigSource> configSourceProvider,
      Provider<ResolverModel> resolverModelProvider,
      Provider<WorkerSource> workerSourceProvider,
      Provider<BusSource> busSourceProvider) {
    return new DispatcherSourceFactory(
        appContextProvider,
        storeModelProvider,
        engineModelProvider,
        timerSourceProvider,
        metricsSourceProvider,
        optionsProvider,
        holderSourceProvider,
        poolSourceProvider,
        serviceSourceProvider,
        configSourceProvider,
        resolverModelProvider,
        workerSourceProvider,
        busSourceProvider);
  }

  /**
   * The third parameter is a provider, not a value, so callers using newInstance directly must
   * supply a Provider of EngineModel here.
   */
  public static DispatcherSource newInstance(
      AppContext appContext,
      StoreModel storeModel,
      Provider<EngineModel> engineModelProvider,
      TimerSource timerSource,
      MetricsSource metricsSource,
      Options options,
      HolderSource holderSource,
      PoolSource poolSource,
      ServiceSource serviceSource,
      ConfigSource configSource,
      ResolverModel resolverModel,
      WorkerSource workerSource,
      BusSource busSource) {
    return new DispatcherSource(
        appContext,
        storeModel,
        engineModelProvider,
        timerSource,
        metricsSource,
        options,
        holderSource,
        poolSource,
        serviceSource,
        configSource,
        resolverModel,
        workerSource,
        busSource);
  }

  @Override
  public DispatcherSource get() {
    // Twelve providers are called once each per get(), in parameter order; engineModelProvider is
    // not called, so no EngineModel is obtained while the dispatcher is built. Each call returns a
    // new DispatcherSource and the factory keeps no reference to it.
    return newInstance(
        appContextProvider.get(),
        storeModelProvider.get(),
        engineModelProvider,
        timerSourceProvider.get(),
        metricsSourceProvider.get(),
        optionsProvider.get(),
        holderSourceProvider.get(),
        poolSourceProvider.get(),
        serviceSourceProvider.get(),
        configSourceProvider.get(),
        resolverModelProvider.get(),
        workerSourceProvider.get(),
        busSourceProvider.get());
  }
}
