/*
 * Builds a PairModel from a StoreModel provider and an EngineModel provider. get queries both
 * providers and passes the results to newInstance, creating a new PairModel on every call.
 */
package app.di;

import kd.Factory;
import md.Provider;

public final class PairModelFactory implements Factory<PairModel> {
    private final Provider<StoreModel> storeProvider;

    private final Provider<EngineModel> engineProvider;

    public PairModelFactory(Provider<StoreModel> storeProvider,
            Provider<EngineModel> engineProvider) {
        this.storeProvider = storeProvider;
        this.engineProvider = engineProvider;
    }

    public static PairModelFactory create(Provider<StoreModel> storeProvider,
            Provider<EngineModel> engineProvider) {
        return new PairModelFactory(storeProvider, engineProvider);
    }

    public static PairModel newInstance(StoreModel store, EngineModel engine) {
        return new PairModel(store, engine);
    }

    @Override
    public PairModel get() {
        // The store provider is queried before the engine provider. If storeProvider.get throws,
        // engineProvider is never called.
        return newInstance(storeProvider.get(), engineProvider.get());
    }
}
