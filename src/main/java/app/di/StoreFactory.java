package app.di;

import db.RecordSource;
import kd.Factory;
import md.Provider;

public final class StoreFactory implements Factory<StoreModelImpl> {
    private final Provider<RecordSource> recordSourceProvider;

    public StoreFactory(Provider<RecordSource> recordSourceProvider) {
        this.recordSourceProvider = recordSourceProvider;
    }

    public static StoreFactory create(Provider<RecordSource> recordSourceProvider) {
        return new StoreFactory(recordSourceProvider);
    }

    public static StoreModelImpl newInstance(RecordSource recordSource) {
        return new StoreModelImpl(recordSource);
    }

    @Override
    public StoreModelImpl get() {
        return newInstance(recordSourceProvider.get());
    }
}
