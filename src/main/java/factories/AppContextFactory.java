/*
 * Supplies AppContext instances: five providers are stored at construction, and each get() call
 * asks every provider for one value and passes the results in parameter order to newInstance,
 * which builds a new AppContext.
 */
package factories;

import app.di.FlagModel;
import reader.ReaderSource;
import tracking.TrackerSource;
import internal.Factory;
import inject.Provider;

public final class AppContextFactory implements Factory<AppContext> {
  /**
   * Providers are kept instead of resolved values, so nothing is obtained from them until get()
   * runs.
   */
  private final Provider<LinkSource> linkSourceProvider;

  private final Provider<ReaderSource> readerSourceProvider;

  private final Provider<TrackerSource> trackerSourceProvider;

  private final Provider<BridgeSource> bridgeSourceProvider;

  private final Provider<FlagModel> flagModelProvider;

  public AppContextFactory(Provider<LinkSource> linkSourceProvider,
      Provider<ReaderSource> readerSourceProvider, Provider<TrackerSource> trackerSourceProvider,
      Provider<BridgeSource> bridgeSourceProvider, Provider<FlagModel> flagModelProvider) {
    this.linkSourceProvider = linkSourceProvider;
    this.readerSourceProvider = readerSourceProvider;
    this.trackerSourceProvider = trackerSourceProvider;
    this.bridgeSourceProvider = bridgeSourceProvider;
    this.flagModelProvider = flagModelProvider;
  }

  public static AppContextFactory create(Provider<LinkSource> linkSourceProvider,
      Provider<ReaderSource> readerSourceProvider, Provider<TrackerSource> trackerSourceProvider,
      Provider<BridgeSource> bridgeSourceProvider, Provider<FlagModel> flagModelProvider) {
    // create only forwards to the constructor and adds no checks or caching.
    return new AppContextFactory(linkSourceProvider, readerSourceProvider, trackerSourceProvider, bridgeSourceProvider, flagModelProvider);
  }

  public static AppContext newInstance(LinkSource linkSource, ReaderSource readerSource,
      TrackerSource trackerSource, BridgeSource bridgeSource, FlagModel flagModel) {
    // Takes resolved dependencies, so an AppContext can be built here without any providers.
    return new AppContext(linkSource, readerSource, trackerSource, bridgeSource, flagModel);
  }

  @Override
  public AppContext get() {
    // Nothing is cached: every call returns a newly constructed AppContext.
    return newInstance(linkSourceProvider.get(), readerSourceProvider.get(), trackerSourceProvider.get(), bridgeSourceProvider.get(), flagModelProvider.get());
  }
}
