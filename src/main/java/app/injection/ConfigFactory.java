/*
 * Singleton whose get() returns a fresh BillingConfig on each call; the holder class defers
 * creating the single ConfigFactory until getInstance() is first called.
 */
package app.injection;

public final class ConfigFactory implements kd.c_2<BillingConfig> {
    private static final class InstanceHolder {
        private static final ConfigFactory instance = new ConfigFactory();
    }

    public static ConfigFactory getInstance() {
        return InstanceHolder.instance;
    }

    public static BillingConfig newInstance() {
        return new BillingConfig();
    }

    @Override
    public BillingConfig get() {
        return newInstance();
    }
}
