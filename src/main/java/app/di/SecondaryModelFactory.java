/*
 * Builds SecondaryModel objects from four providers: config, resolver client, policy and holder.
 * Construction only stores the providers. get queries each once, in that order, and passes the
 * values to newInstance, which constructs a new SecondaryModel. newInstance can also be called
 * directly with ready values.
 */
package app.di;

import kd.Factory;
import md.Provider;
import factories.HolderSource;
import sa.ConfigSource;
import sa.PolicySource;
import sa.ResolverClient;

public final class SecondaryModelFactory implements Factory<SecondaryModel> {
    private final Provider<ConfigSource> configProvider;

    private final Provider<ResolverClient> resolverProvider;

    private final Provider<PolicySource> policyProvider;

    private final Provider<HolderSource> holderProvider;

    public SecondaryModelFactory(Provider<ConfigSource> configProvider,
            Provider<ResolverClient> resolverProvider, Provider<PolicySource> policyProvider,
            Provider<HolderSource> holderProvider) {
        // The providers are stored without null checks. A null one fails only when get
        // dereferences it.
        this.configProvider = configProvider;
        this.resolverProvider = resolverProvider;
        this.policyProvider = policyProvider;
        this.holderProvider = holderProvider;
    }

    public static SecondaryModelFactory create(Provider<ConfigSource> configProvider,
            Provider<ResolverClient> resolverProvider, Provider<PolicySource> policyProvider,
            Provider<HolderSource> holderProvider) {
        return new SecondaryModelFactory(configProvider, resolverProvider, policyProvider, holderProvider);
    }

    public static SecondaryModel newInstance(ConfigSource configSource,
            ResolverClient resolverClient, PolicySource policySource, HolderSource holderSource) {
        return new SecondaryModel(configSource, resolverClient, policySource, holderSource);
    }

    @Override
    public SecondaryModel get() {
        // Arguments are evaluated left to right, so configProvider runs first and holderProvider
        // last. For example, if policyProvider throws, config and resolver have already been
        // fetched but holderProvider is never called.
        return newInstance(
                configProvider.get(),
                resolverProvider.get(),
                policyProvider.get(),
                holderProvider.get());
    }
}
