/*
 * Supplies PrimaryModel instances. A single lazily created factory is shared, and get and
 * newInstance build a new PrimaryModel on each call.
 */
package app.di;

import kd.Factory;

public final class PrimaryModelFactory implements Factory<PrimaryModel> {
    public static PrimaryModelFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static PrimaryModel newInstance() {
        return new PrimaryModel();
    }

    @Override
    public PrimaryModel get() {
        return newInstance();
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the one shared
     * factory at that moment.
     */
    private static final class InstanceHolder {
        private static final PrimaryModelFactory INSTANCE = new PrimaryModelFactory();
    }
}
