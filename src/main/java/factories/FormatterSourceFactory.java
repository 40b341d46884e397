/*
 * Supplies FormatterSource objects from an application context, a queue source, a policy source
 * and a loader source; get() asks each provider for one value per call and newInstance passes them
 * to the FormatterSource constructor.
 */
package factories;

import messaging.QueueSource;
import injection.LoaderSource;
import internal.Factory;
import inject.Provider;
import config.PolicySource;

public final class FormatterSourceFactory implements Factory<FormatterSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<QueueSource> queueSourceProvider;

  private final Provider<PolicySource> policySourceProvider;

  private final Provider<LoaderSource> loaderSourceProvider;

  public FormatterSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<QueueSource> queueSourceProvider,
      Provider<PolicySource> policySourceProvider,
      Provider<LoaderSource> loaderSourceProvider) {
    this.appContextProvider = appContextProvider;
    this.queueSourceProvider = queueSourceProvider;
    this.policySourceProvider = policySourceProvider;
    this.loaderSourceProvider = loaderSourceProvider;
  }

  public static FormatterSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<QueueSource> queueSourceProvider,
      Provider<PolicySource> policySourceProvider,
      Provider<LoaderSource> loaderSourceProvider) {
    // Argument order is the same across create, the constructor, newInstance and get(), since
    // values are matched only by position.
    return new FormatterSourceFactory(
        appContextProvider,
        queueSourceProvider,
        policySourceProvider,
        loaderSourceProvider);
  }

  public static FormatterSource newInstance(
      AppContext appContext,
      QueueSource queueSource,
      PolicySource policySource,
      LoaderSource loaderSource) {
    return new FormatterSource(appContext, queueSource, policySource, loaderSource);
  }

  @Override
  public FormatterSource get() {
    // Every call creates a new FormatterSource from freshly requested values; no result is cached.
    return newInstance(
        appContextProvider.get(),
        queueSourceProvider.get(),
        policySourceProvider.get(),
        loaderSourceProvider.get());
  }
}
