/*
 * Supplies CacheSource objects whose only dependency is an AppContext, taken from the stored
 * provider each time get() runs.
 */
package factories;

import internal.Factory;
import inject.Provider;

public final class CacheSourceFactory implements Factory<CacheSource> {
  private final Provider<AppContext> appContextProvider;

  public CacheSourceFactory(Provider<AppContext> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static CacheSourceFactory create(Provider<AppContext> appContextProvider) {
    return new CacheSourceFactory(appContextProvider);
  }

  public static CacheSource newInstance(AppContext appContext) {
    return new CacheSource(appContext);
  }

  @Override
  public CacheSource get() {
    // A new CacheSource is built per call; calls share an AppContext only if the provider returns
    // the same one.
    return newInstance(appContextProvider.get());
  }
}
