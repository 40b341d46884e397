/*
 * Hands out a new HelperModel from newInstance on each get(), with no inputs needed.
 */
package app.di;

import kd.Factory;

public final class HelperFactory implements Factory<HelperModel> {
    public static HelperFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static HelperModel newInstance() {
        return new HelperModel();
    }

    @Override
    public HelperModel get() {
        return newInstance();
    }

    /**
     * Lazy holder: the shared factory is built on the first getInstance() call, once, by class
     * initialisation.
     */
    private static final class InstanceHolder {
        private static final HelperFactory INSTANCE = new HelperFactory();
    }
}
