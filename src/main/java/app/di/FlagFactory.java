/*
 * Builds a FlagModel from a Boolean taken from its provider on each get() call.
 */
package app.di;

import kd.Factory;
import md.Provider;

public final class FlagFactory implements Factory<FlagModel> {
    private final Provider<Boolean> enabledProvider;

    public FlagFactory(Provider<Boolean> enabledProvider) {
        this.enabledProvider = enabledProvider;
    }

    public static FlagFactory create(Provider<Boolean> enabledProvider) {
        return new FlagFactory(enabledProvider);
    }

    public static FlagModel newInstance(boolean enabled) {
        return new FlagModel(enabled);
    }

    @Override
    public FlagModel get() {
        // The Boolean is unboxed into the primitive parameter here, so a null from the provider
        // throws NullPointerException.
        return newInstance(enabledProvider.get());
    }
}
