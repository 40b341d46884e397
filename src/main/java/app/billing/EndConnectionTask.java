/*
 * Task that calls b() on the BillingClient held by its ListenerRegistry.
 */
package app.billing;

class EndConnectionTask extends gd.f_2 {
    final ListenerRegistry owner;

    @Override
    public void a() {
        owner.billingClient.b();
    }

    EndConnectionTask(ListenerRegistry owner) {
        super();
        this.owner = owner;
    }
}
