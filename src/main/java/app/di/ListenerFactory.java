package app.di;

import kd.Factory;

public final class ListenerFactory implements Factory<ReporterModel> {
    public static ListenerFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ReporterModel newInstance() {
        return new ReporterModel();
    }

    @Override
    public ReporterModel get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final ListenerFactory INSTANCE = new ListenerFactory();
    }
}
