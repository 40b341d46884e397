/*
 * Supplies Settings instances. A single lazily created factory is shared, and get and newInstance
 * build a new Settings object on each call.
 */
package app.di;

import kd.Factory;

public final class SettingsFactory implements Factory<Settings> {
    public static SettingsFactory getInstance() {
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
        /**
         * The holder class is initialized on the first getInstance call, which creates the shared
         * factory at that moment.
         */
        private static final SettingsFactory INSTANCE = new SettingsFactory();
    }
}
