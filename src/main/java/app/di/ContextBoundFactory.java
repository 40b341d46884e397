/*
 * Builds a ContextBoundModel on each get() call by taking one value from each of its two providers
 * and passing them to newInstance. create() and the constructor only store the providers, so no
 * value is requested until get() runs.
 */
package app.di;

import android.content.Context;
import kd.Factory;
import md.Provider;

public final class ContextBoundFactory implements Factory<ContextBoundModel> {
    private final Provider<Context> contextProvider;

    private final Provider<HelperModel> helperProvider;

    public ContextBoundFactory(Provider<Context> contextProvider,
            Provider<HelperModel> helperProvider) {
        this.contextProvider = contextProvider;
        this.helperProvider = helperProvider;
    }

    public static ContextBoundFactory create(Provider<Context> contextProvider,
            Provider<HelperModel> helperProvider) {
        return new ContextBoundFactory(contextProvider, helperProvider);
    }

    /**
     * Static path that skips the providers, for callers that already hold both values.
     */
    public static ContextBoundModel newInstance(Context context, HelperModel helper) {
        return new ContextBoundModel(context, helper);
    }

    @Override
    public ContextBoundModel get() {
        return newInstance(contextProvider.get(), helperProvider.get());
    }
}
