/*
 * Wraps a provider so that its value is created once and then cached, using double-checked locking
 * on volatile fields. lazy reuses any ValueSupplier it is given, and provider reuses an existing
 * SingletonProvider.
 */
package app.playcore;

import java.util.Objects;

public final class SingletonProvider implements Provider, ValueSupplier {

  /**
   * Sentinel meaning "not yet created", so that a null result can still be cached as a real value.
   */
  private static final Object UNINITIALIZED = new Object();

  @SuppressWarnings("all")
  private volatile Object instance = UNINITIALIZED;

  @SuppressWarnings("all")
  private volatile Provider delegate;

  public static ValueSupplier lazy(Provider provider) {
    if (provider instanceof ValueSupplier) {
      return (ValueSupplier) provider;
    }
    return new SingletonProvider(Objects.requireNonNull(provider));
  }

  public static Provider provider(Provider provider) {
    // Calling getClass on a null provider throws NullPointerException, and the comparison itself
    // is never true.
    if (provider.getClass() == null) {
      throw null;
    }
    if (provider instanceof SingletonProvider) {
      return provider;
    }
    return new SingletonProvider(provider);
  }

  @Override
  public final Object get() {
    Object result = this.instance;
    // The fast path reads the volatile field without locking. The lock is taken only until the
    // first value is stored.
    if (result == UNINITIALIZED) {
      synchronized (this) {
        Object lockedResult = this.instance;
        if (lockedResult == UNINITIALIZED) {
          // The delegate's get may call back into this provider. A nested call that finishes first
          // leaves instance set, which is checked next.
          Object created = this.delegate.get();
          Object current = this.instance;
          // A recursive call that stored the same object is accepted, while a different object
          // throws.
          if (current != UNINITIALIZED && current != created) {
            String currentText = String.valueOf(current);
            String createdText = String.valueOf(created);
            // Presizes the builder to hold both values plus the fixed message text.
            StringBuilder sb = new StringBuilder(currentText.length() + 118 + createdText.length());
            sb.append(
                "Scoped provider was invoked recursively returning different results: ");
            sb.append(currentText);
            sb.append(" & ");
            sb.append(createdText);
            sb.append(". This is likely due to a circular dependency.");
            throw new IllegalStateException(sb.toString());
          }
          this.instance = created;
          // Clearing the delegate lets it be garbage-collected. It is never used again once
          // instance holds a value.
          this.delegate = null;
          lockedResult = created;
        }
        result = lockedResult;
      }
    }
    return result;
  }

  private SingletonProvider(Provider provider) {
    this.delegate = provider;
  }
}
