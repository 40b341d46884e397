/*
 * Supplies LinkSource objects whose only dependency is a RecordSource, which get() requests from
 * the stored provider on every call before building a new LinkSource.
 */
package factories;

import db.RecordSource;
import internal.Factory;
import inject.Provider;

public final class LinkSourceFactory implements Factory<LinkSource> {
  private final Provider<RecordSource> recordSourceProvider;

  public LinkSourceFactory(Provider<RecordSource> recordSourceProvider) {
    this.recordSourceProvider = recordSourceProvider;
  }

  public static LinkSourceFactory create(Provider<RecordSource> recordSourceProvider) {
    return new LinkSourceFactory(recordSourceProvider);
  }

  public static LinkSource newInstance(RecordSource recordSource) {
    // Can be called directly when a RecordSource is already at hand.
    return new LinkSource(recordSource);
  }

  @Override
  public LinkSource get() {
    return newInstance(recordSourceProvider.get());
  }
}
