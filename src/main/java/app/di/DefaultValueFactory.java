package app.di;

import kd.Factory;

public final class DefaultValueFactory implements Factory<FormatterModel> {
    public static DefaultValueFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static FormatterModel newInstance() {
        return new FormatterModel();
    }

    @Override
    public FormatterModel get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final DefaultValueFactory INSTANCE = new DefaultValueFactory();
    }
}
