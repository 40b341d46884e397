/*
 * Supplies HolderSource objects from a handler source and two boolean flags; the flags are
 * resolved on each get(), while the handler source is passed on wrapped in a Lazy.
 */
package factories;

import lazy.Lazy;
import internal.DoubleCheck;
import internal.Factory;
import inject.Provider;
import handler.HandlerSource;

public final class HolderSourceFactory implements Factory<HolderSource> {
  private final Provider<HandlerSource> handlerSourceProvider;

  /**
   * Both flag providers give boxed Booleans that newInstance takes as primitives, so a null from
   * either throws NullPointerException when get() unboxes it.
   */
  private final Provider<Boolean> firstBooleanProvider;

  private final Provider<Boolean> secondBooleanProvider;

  public HolderSourceFactory(Provider<HandlerSource> handlerSourceProvider,
      Provider<Boolean> firstBooleanProvider, Provider<Boolean> secondBooleanProvider) {
    this.handlerSourceProvider = handlerSourceProvider;
    this.firstBooleanProvider = firstBooleanProvider;
    this.secondBooleanProvider = secondBooleanProvider;
  }

  public static HolderSourceFactory create(Provider<HandlerSource> handlerSourceProvider,
      Provider<Boolean> firstBooleanProvider, Provider<Boolean> secondBooleanProvider) {
    return new HolderSourceFactory(handlerSourceProvider, firstBooleanProvider, secondBooleanProvider);
  }

  public static HolderSource newInstance(Lazy<HandlerSource> handlerSource, boolean first,
      boolean second) {
    return new HolderSource(handlerSource, first, second);
  }

  @Override
  public HolderSource get() {
    // DoubleCheck.lazy receives the provider itself, so get() never calls handlerSourceProvider
    // and HolderSource gets a Lazy instead of a HandlerSource.
    return newInstance(DoubleCheck.lazy(handlerSourceProvider), firstBooleanProvider.get(),
        secondBooleanProvider.get());
  }
}
