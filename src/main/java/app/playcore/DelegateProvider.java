package app.playcore;

public final class DelegateProvider implements Provider {

  private Provider delegate;

  public static void setDelegate(Provider delegateProvider, Provider provider) {
    DelegateProvider delegateProviderDelegate = (DelegateProvider) delegateProvider;
    if (delegateProviderDelegate.delegate != null) {
      throw new IllegalStateException();
    }
    delegateProviderDelegate.delegate = provider;
  }

  @Override
  public final Object get() {
    if (delegate == null) {
      throw new IllegalStateException();
    }
    return delegate.get();
  }
}
