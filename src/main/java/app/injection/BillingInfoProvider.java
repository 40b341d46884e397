/*
 * Builds a new BillingInfo on every get() from the BillingConfig that the wrapped md.a_2 provider
 * yields at that moment; create and newInstance are static routes to the same two constructors.
 */
package app.injection;

public final class BillingInfoProvider implements kd.c_2<BillingInfo> {
    private final md.a_2<BillingConfig> provider;

    public BillingInfoProvider(md.a_2<BillingConfig> provider) {
        this.provider = provider;
    }

    public static BillingInfoProvider create(md.a_2<BillingConfig> provider) {
        return new BillingInfoProvider(provider);
    }

    public static BillingInfo newInstance(BillingConfig billingConfig) {
        return new BillingInfo(billingConfig);
    }

    @Override
    public BillingInfo get() {
        return newInstance(this.provider.get());
    }
}
