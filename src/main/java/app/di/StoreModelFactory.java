/*
 * Builds StoreModel objects from four providers: context, path source, settings and client source.
 * Construction only stores the providers. get queries each one once and passes the values to
 * newInstance, which constructs a new StoreModel on each call.
 */
package app.di;

import android.content.Context;
import kd.Factory;
import md.Provider;
import rc.ClientSource;
import rc.PathSource;

public final class StoreModelFactory implements Factory<StoreModel> {
    private final Provider<Context> contextProvider;

    private final Provider<PathSource> pathProvider;

    /**
     * Typed to the same Settings type that EngineModelFactory consumes. Whether both models
     * receive one shared Settings object depends on the provider passed in.
     */
    private final Provider<Settings> settingsProvider;

    private final Provider<ClientSource> clientProvider;

    public StoreModelFactory(Provider<Context> contextProvider, Provider<PathSource> pathProvider,
            Provider<Settings> settingsProvider, Provider<ClientSource> clientProvider) {
        this.contextProvider = contextProvider;
        this.pathProvider = pathProvider;
        this.settingsProvider = settingsProvider;
        this.clientProvider = clientProvider;
    }

    public static StoreModelFactory create(Provider<Context> contextProvider,
            Provider<PathSource> pathProvider, Provider<Settings> settingsProvider,
            Provider<ClientSource> clientProvider) {
        return new StoreModelFactory(contextProvider, pathProvider, settingsProvider, clientProvider);
    }

    public static StoreModel newInstance(Context context, PathSource pathSource,
            Settings settings, ClientSource clientSource) {
        return new StoreModel(context, pathSource, settings, clientSource);
    }

    @Override
    public StoreModel get() {
        // Providers are queried left to right, starting with contextProvider. If any of them
        // throws, the ones after it are skipped and no StoreModel is constructed.
        return newInstance(
                contextProvider.get(),
                pathProvider.get(),
                settingsProvider.get(),
                clientProvider.get());
    }
}
