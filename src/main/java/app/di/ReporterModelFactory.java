/*
 * Supplies ReporterModel instances. A single lazily created factory is shared, and get and
 * newInstance build a new ReporterModel on each call.
 */
package app.di;

import kd.Factory;

public final class ReporterModelFactory implements Factory<ReporterModel> {
    public static ReporterModelFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ReporterModel newInstance() {
        return new ReporterModel();
    }

    @Override
    public ReporterModel get() {
        return newInstance();
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the one shared
     * factory at that moment.
     */
    private static final class InstanceHolder {
        private static final ReporterModelFactory INSTANCE = new ReporterModelFactory();
    }
}
