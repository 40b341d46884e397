/*
 * Supplies FormatterModel instances. A single lazily created factory is shared, and get and
 * newInstance build a new FormatterModel on each call.
 */
package app.di;

import kd.Factory;

public final class FormatterModelFactory implements Factory<FormatterModel> {
    public static FormatterModelFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static FormatterModel newInstance() {
        return new FormatterModel();
    }

    @Override
    public FormatterModel get() {
        return newInstance();
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the one shared
     * factory at that moment.
     */
    private static final class InstanceHolder {
        private static final FormatterModelFactory INSTANCE = new FormatterModelFactory();
    }
}
