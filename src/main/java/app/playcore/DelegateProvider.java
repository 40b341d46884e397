/*
 * Provider that forwards get to a delegate supplied once, after the provider itself has been
 * created.
 */
package app.playcore;

public final class DelegateProvider implements Provider {

  private Provider delegate;

  /**
   * Throws if a delegate is already set, so it can be set only once. The cast fails for any
   * Provider that is not a DelegateProvider.
   */
  public static void setDelegate(Provider delegateProvider, Provider delegate) {
    DelegateProvider asDelegateProvider = (DelegateProvider) delegateProvider;
    if (asDelegateProvider.delegate != null) {
      throw new IllegalStateException();
    }
    asDelegateProvider.delegate = delegate;
  }

  @Override
  public final Object get() {
    // Calling get before setDelegate throws.
    if (delegate == null) {
      throw new IllegalStateException();
    }
    return delegate.get();
  }
}
