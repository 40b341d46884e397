package app.playcore;

import java.util.Objects;

public final class SingletonProvider implements Provider, ValueSupplier {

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
    Object obj = this.instance;
    if (obj == UNINITIALIZED) {
      synchronized (this) {
        Object obj2 = this.instance;
        if (obj2 == UNINITIALIZED) {
          Object obj3 = this.delegate.get();
          Object obj4 = this.instance;
          if (obj4 != UNINITIALIZED && obj4 != obj3) {
            String valueOf = String.valueOf(obj4);
            String valueOf2 = String.valueOf(obj3);
            StringBuilder sb = new StringBuilder(valueOf.length() + 118 + valueOf2.length());
            sb.append(
                "Scoped provider was invoked recursively returning different results: ");
            sb.append(valueOf);
            sb.append(" & ");
            sb.append(valueOf2);
            sb.append(". This is likely due to a circular dependency.");
            throw new IllegalStateException(sb.toString());
          }
          this.instance = obj3;
          this.delegate = null;
          obj2 = obj3;
        }
        obj = obj2;
      }
    }
    return obj;
  }

  private SingletonProvider(Provider provider) {
    this.delegate = provider;
  }
}
