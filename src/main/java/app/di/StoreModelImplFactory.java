/*
 * Builds a new StoreModelImpl on each get call from one RecordSource provider. That provider is
 * stored at construction and queried only inside get.
 */
package app.di;

import db.RecordSource;
import kd.Factory;
import md.Provider;

public final class StoreModelImplFactory implements Factory<StoreModelImpl> {
    private final Provider<RecordSource> recordSourceProvider;

    public StoreModelImplFactory(Provider<RecordSource> recordSourceProvider) {
        this.recordSourceProvider = recordSourceProvider;
    }

    public static StoreModelImplFactory create(Provider<RecordSource> recordSourceProvider) {
        return new StoreModelImplFactory(recordSourceProvider);
    }

    public static StoreModelImpl newInstance(RecordSource recordSource) {
        return new StoreModelImpl(recordSource);
    }

    @Override
    public StoreModelImpl get() {
        // The record source is fetched once per call. If recordSourceProvider.get throws, no
        // StoreModelImpl is created.
        return newInstance(recordSourceProvider.get());
    }
}
