/*
 * Supplies BridgeSource objects built from a single Options dependency, fetched from its provider
 * on each get() call.
 */
package factories;

import inject.Provider;
import internal.Factory;

public final class BridgeSourceFactory implements Factory<BridgeSource> {
  private final Provider<Options> optionsProvider;

  public BridgeSourceFactory(Provider<Options> optionsProvider) {
    this.optionsProvider = optionsProvider;
  }

  public static BridgeSourceFactory create(Provider<Options> optionsProvider) {
    return new BridgeSourceFactory(optionsProvider);
  }

  public static BridgeSource newInstance(Options options) {
    return new BridgeSource(options);
  }

  @Override
  public BridgeSource get() {
    // Each call builds a new BridgeSource; no instance is cached.
    return newInstance(optionsProvider.get());
  }
}
