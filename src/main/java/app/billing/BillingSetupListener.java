/*
 * Reacts to the billing client's setup callback by moving the work onto the worker executor and,
 * for an OK result, starting one purchase-history query for each of the INAPP and SUBS types. Each
 * query gets its own PurchaseHistoryListener, which is registered in the shared ListenerRegistry
 * before the query is posted to the UI executor. If billingClient.c() is false there, the listener
 * is unregistered again on the worker executor, so the registry can post its end task once nothing
 * is pending. Disconnection is ignored.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.yandex.metrica.impl.ob.p_2;
import com.yandex.metrica.impl.ob.q_2;

import java.util.Arrays;
import java.util.concurrent.Executor;

class BillingSetupListener implements BillingClientStateListener {
    @NonNull
    private final p_2 config;
    @NonNull
    private final Executor workerExecutor;
    @NonNull
    private final Executor uiExecutor;
    @NonNull
    private final BillingClient billingClient;
    @NonNull
    private final q_2 utilsProvider;
    @NonNull
    private final ListenerRegistry connectionHolder;

    @VisibleForTesting
    BillingSetupListener(@NonNull p_2 config,
                  @NonNull Executor workerExecutor,
                  @NonNull Executor uiExecutor,
                  @NonNull BillingClient billingClient,
                  @NonNull q_2 utilsProvider,
                  @NonNull ListenerRegistry connectionHolder) {
        this.config = config;
        this.workerExecutor = workerExecutor;
        this.uiExecutor = uiExecutor;
        this.billingClient = billingClient;
        this.utilsProvider = utilsProvider;
        this.connectionHolder = connectionHolder;
    }

    /**
     * Any result code other than OK returns without registering or querying anything.
     */
    @WorkerThread
    private void queryPurchaseHistory(@NonNull final BillingResult billingResult) throws Throwable {
        if (billingResult.a() == BillingClient.BillingResponseCode.OK) {
            for (final String type : Arrays.asList(BillingClient.SkuType.INAPP,
                    BillingClient.SkuType.SUBS)) {
                final PurchaseHistoryListener listener = new PurchaseHistoryListener(
                        config, workerExecutor, uiExecutor, billingClient, utilsProvider, type,
                        connectionHolder, new gd.g_2()
                );
                // Registering on the worker thread before posting the query keeps this listener
                // counted in the registry before any unregister could empty the set and trigger
                // the end-connection task.
                connectionHolder.register(listener);
                uiExecutor.execute(new gd.f_2() {
                    @Override
                    public void a() throws Throwable {
                        // When billingClient.c() is false the query is skipped and the listener is
                        // removed on the worker thread, the thread unregister is marked for; if
                        // both types are skipped, the set empties and the task is posted.
                        if (billingClient.c()) {
                            billingClient.queryPurchaseHistoryAsync(type, listener);
                        } else {
                            workerExecutor.execute(new gd.f_2() {
                                @Override
                                public void a() {
                                    connectionHolder.unregister(listener);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @UiThread
    @Override
    public void onBillingSetupFinished(@NonNull final BillingResult billingResult) {
        // Setup arrives on the UI thread; the result is handed to the worker executor so that
        // registration runs on the thread the registry expects.
        workerExecutor.execute(new gd.f_2() {
            @Override
            public void a() throws Throwable {
                queryPurchaseHistory(billingResult);
            }
        });
    }

    /**
     * Disconnection triggers no retry and no unregistering.
     */
    @UiThread
    @Override
    public void onBillingServiceDisconnected() {

    }
}
