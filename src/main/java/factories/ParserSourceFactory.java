/*
 * Supplies ParserSource objects from an application context and a reporter source, both requested
 * from their providers when get() runs and handed to newInstance.
 */
package factories;

import internal.Factory;
import inject.Provider;

public final class ParserSourceFactory implements Factory<ParserSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<ReporterSource> reporterSourceProvider;

  public ParserSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<ReporterSource> reporterSourceProvider) {
    this.appContextProvider = appContextProvider;
    this.reporterSourceProvider = reporterSourceProvider;
  }

  public static ParserSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<ReporterSource> reporterSourceProvider) {
    return new ParserSourceFactory(appContextProvider, reporterSourceProvider);
  }

  public static ParserSource newInstance(AppContext appContext, ReporterSource reporterSource) {
    // Builds the ParserSource directly from resolved values, without any providers.
    return new ParserSource(appContext, reporterSource);
  }

  @Override
  public ParserSource get() {
    // Each call returns a new ParserSource.
    return newInstance(appContextProvider.get(), reporterSourceProvider.get());
  }
}
