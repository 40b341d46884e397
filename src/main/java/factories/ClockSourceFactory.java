/*
 * Supplies ClockSource objects from an application context, a map model, a record source and a
 * boolean flag, each read from its provider when get() runs and passed to newInstance in that
 * order.
 */
package factories;

import app.di.MapModel;
import db.RecordSource;
import internal.Factory;
import inject.Provider;

public final class ClockSourceFactory implements Factory<ClockSource> {
  private final Provider<AppContext> appContextProvider;

  private final Provider<MapModel> mapModelProvider;

  private final Provider<RecordSource> recordSourceProvider;

  /**
   * The flag arrives boxed but newInstance takes a primitive boolean, so get() unboxes it; a null
   * from this provider would throw NullPointerException.
   */
  private final Provider<Boolean> booleanProvider;

  public ClockSourceFactory(
      Provider<AppContext> appContextProvider,
      Provider<MapModel> mapModelProvider,
      Provider<RecordSource> recordSourceProvider,
      Provider<Boolean> booleanProvider) {
    this.appContextProvider = appContextProvider;
    this.mapModelProvider = mapModelProvider;
    this.recordSourceProvider = recordSourceProvider;
    this.booleanProvider = booleanProvider;
  }

  public static ClockSourceFactory create(
      Provider<AppContext> appContextProvider,
      Provider<MapModel> mapModelProvider,
      Provider<RecordSource> recordSourceProvider,
      Provider<Boolean> booleanProvider) {
    return new ClockSourceFactory(
        appContextProvider, mapModelProvider, recordSourceProvider, booleanProvider);
  }

  public static ClockSource newInstance(
      AppContext appContext,
      MapModel mapModel,
      RecordSource recordSource,
      boolean boolean_) {
    return new ClockSource(appContext, mapModel, recordSource, boolean_);
  }

  @Override
  public ClockSource get() {
    // Builds a new ClockSource on every call; nothing is kept between calls.
    return newInstance(
        appContextProvider.get(),
        mapModelProvider.get(),
        recordSourceProvider.get(),
        booleanProvider.get());
  }
}
