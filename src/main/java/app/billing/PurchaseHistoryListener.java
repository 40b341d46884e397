/*
 * Handles the purchase history reply for one SKU type, moving the work from the UI thread to the
 * worker executor. Records become a map keyed by SKU. The update policy (utilsProvider.f())
 * compares that map with storage and returns the entries that need updating. With none, the
 * history is saved at once. Otherwise a SkuDetailsListener is registered and SKU details are
 * requested, and saving is deferred to a callable handed to that listener. Every listener is
 * registered in the shared ListenerRegistry and unregistered once its work ends.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.yandex.metrica.impl.ob.p_2;
import com.yandex.metrica.impl.ob.q_2;
import com.yandex.metrica.impl.ob.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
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
    private final String skuType;
    @NonNull
    private final ListenerRegistry connectionHolder;
    @NonNull
    private final gd.g_2 resultHolder;

    @VisibleForTesting
    PurchaseHistoryListener(@NonNull p_2 config,
                     @NonNull Executor workerExecutor,
                     @NonNull Executor uiExecutor,
                     @NonNull BillingClient billingClient,
                     @NonNull q_2 utilsProvider,
                     @NonNull String skuType,
                     @NonNull ListenerRegistry connectionHolder,
                     @NonNull gd.g_2 resultHolder) {
        this.config = config;
        this.workerExecutor = workerExecutor;
        this.uiExecutor = uiExecutor;
        this.billingClient = billingClient;
        this.utilsProvider = utilsProvider;
        this.skuType = skuType;
        this.connectionHolder = connectionHolder;
        this.resultHolder = resultHolder;
    }

    /**
     * Builds one entry per record, keyed by SKU. If two records share a SKU, HashMap.put keeps the
     * later one. An empty list gives an empty map.
     */
    @NonNull
    private Map<String, gd.a_2> buildSkuMap(@NonNull List<PurchaseHistoryRecord> purchases) {
        HashMap<String, gd.a_2> skuMap = new HashMap<String, gd.a_2>();
        for (PurchaseHistoryRecord purchase : purchases) {
            // The converted type is the same for every record, since it depends only on skuType.
            gd.e_2 type = com.yandex.metrica.impl.ob.i_2.c(skuType);
            String sku = purchase.getSku();
            String signedData = purchase.c();
            long timeInSeconds = purchase.b();
            skuMap.put(sku, new gd.a_2(
                    type, sku, signedData, timeInSeconds, 0L));
        }
        return skuMap;
    }

    @WorkerThread
    private void handleHistoryResponse(@NonNull BillingResult billingResult,
                                       @Nullable List<PurchaseHistoryRecord> purchases) throws Throwable {
        // For a non-OK result or a null list nothing is saved, and the caller still unregisters
        // this listener.
        if (billingResult.a() == BillingClient.BillingResponseCode.OK && purchases != null) {
            final Map<String, gd.a_2> historyMap = buildSkuMap(purchases);
            // An empty result means no SKU needs fresh details, so the history is stored right
            // away with cached times.
            final Map<String, gd.a_2> updatedMap =
                    utilsProvider.f().a(config, historyMap, utilsProvider.e());
            if (updatedMap.isEmpty()) {
                saveHistory(historyMap, updatedMap);
            } else {
                // Saving waits in this callable until SkuDetailsListener invokes it, so the
                // history is stored only once the details step reaches that call.
                updateAndNotify(updatedMap, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        saveHistory(historyMap, updatedMap);
                        return null;
                    }
                });
            }
        }
    }

    private void updateAndNotify(@NonNull Map<String, gd.a_2> updatedMap,
                                 @NonNull final Callable<Void> callback) {
        // The request asks only for SKUs the policy returned, of this listener's SKU type.
        final SkuDetailsParams request = SkuDetailsParams.c()
                .setType(skuType)
                .setSkusList(new ArrayList<String>(updatedMap.keySet()))
                .a();
        final SkuDetailsListener listener = new SkuDetailsListener(
                skuType, workerExecutor, billingClient, utilsProvider, callback, updatedMap, connectionHolder
        );

        // The listener is registered before the UI task runs, so the registry tracks it while the
        // query is pending.
        connectionHolder.register(listener);
        uiExecutor.execute(new gd.f_2() {
            @Override
            public void a() throws Throwable {
                // When c() returns false, no query is sent and the listener is unregistered on the
                // worker executor. The callback is then never run from here, and the history from
                // this reply is not saved.
                if (billingClient.c()) {
                    billingClient.querySkuDetailsAsync(request, listener);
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

    @UiThread
    @Override
    public void onPurchaseHistoryResponse(@NonNull final BillingResult billingResult,
                  @Nullable final List<PurchaseHistoryRecord> purchases) {
        workerExecutor.execute(new gd.f_2() {
            @Override
            public void a() throws Throwable {
                handleHistoryResponse(billingResult, purchases);
                // Runs after handling, so this listener stays registered until its result has been
                // processed.
                connectionHolder.unregister(PurchaseHistoryListener.this);
            }
        });
    }

    /**
     * Sets field e of each record before storing the whole map. Example: history holds A and B and
     * only A is in updatedPurchases. A gets the current time in milliseconds. B takes e from its
     * cached copy if storage has one, or keeps the value it was built with.
     */
    @VisibleForTesting
    protected void saveHistory(@NonNull Map<String, gd.a_2> historyMap, @NonNull final Map<String, gd.a_2> updatedPurchases) {
        final s_2 storage = utilsProvider.e();
        // A single timestamp is shared by all records updated in this pass.
        long latestRecordTime = System.currentTimeMillis();
        for (gd.a_2 record : historyMap.values()) {
            if (updatedPurchases.containsKey(record.b)) {
                record.e = latestRecordTime;
            } else {
                gd.a_2 cachedPurchase = storage.a(record.b);
                if (cachedPurchase != null) {
                    record.e = cachedPurchase.e;
                }
            }
        }
        storage.a(historyMap);
        // storage.b() runs only for the INAPP type and only when storage.a() returns false.
        if (!storage.a() && BillingClient.SkuType.INAPP.equals(skuType)) {
            storage.b();
        }
    }
}
