package app.di;

import kd.Factory;

public final class MetadataFactory implements Factory<Settings> {
    public static MetadataFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Settings newInstance() {
        return new Settings();
    }

    @Override
    public Settings get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final MetadataFactory INSTANCE = new MetadataFactory();
    }
}
