/*
 * Combines a PrimaryModel and a SecondaryModel into a new ResolverModel on each get call. The
 * providers stored at construction are only queried inside get.
 */
package app.di;

import kd.Factory;
import md.Provider;

public final class ResolverModelFactory implements Factory<ResolverModel> {
    private final Provider<PrimaryModel> primaryProvider;

    private final Provider<SecondaryModel> secondaryProvider;

    public ResolverModelFactory(Provider<PrimaryModel> primaryProvider,
            Provider<SecondaryModel> secondaryProvider) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    public static ResolverModelFactory create(Provider<PrimaryModel> primaryProvider,
            Provider<SecondaryModel> secondaryProvider) {
        return new ResolverModelFactory(primaryProvider, secondaryProvider);
    }

    public static ResolverModel newInstance(PrimaryModel primary, SecondaryModel secondary) {
        return new ResolverModel(primary, secondary);
    }

    @Override
    public ResolverModel get() {
        // primaryProvider is queried before secondaryProvider. If the primary provider throws, the
        // secondary one is never called and no ResolverModel is created.
        return newInstance(primaryProvider.get(), secondaryProvider.get());
    }
}
