/*
 * Handles the SKU-details answer for one SKU type on the worker executor, merging each detail with
 * its purchase-history entry and any current purchase into gd.d_2 records. The records are passed
 * to the v3_2 returned by utilsProvider.d(), and the callback runs after that. Purchases are
 * fetched synchronously with billingClient.g for the same type and keyed by SKU. After processing,
 * the listener removes itself from the shared ListenerRegistry.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.yandex.metrica.impl.ob.q_2;
import com.yandex.metrica.impl.ob.v3_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

class SkuDetailsListener implements SkuDetailsResponseListener {
    @NonNull
    private final String skuType;
    @NonNull
    private final Executor workerExecutor;
    @NonNull
    private final BillingClient billingClient;
    @NonNull
    private final q_2 utilsProvider;
    @NonNull
    private final Callable<Void> callback;
    /**
     * History entries keyed by SKU; a detail whose SKU has no entry here produces no record.
     */
    @NonNull
    private final Map<String, gd.a_2> historyMap;
    @NonNull
    private final ListenerRegistry connectionHolder;

    SkuDetailsListener(@NonNull String skuType,
                @NonNull Executor workerExecutor,
                @NonNull BillingClient billingClient,
                @NonNull q_2 utilsProvider,
                @NonNull Callable<Void> callback,
                @NonNull Map<String, gd.a_2> historyMap,
                @NonNull ListenerRegistry connectionHolder) {
        this.skuType = skuType;
        this.workerExecutor = workerExecutor;
        this.billingClient = billingClient;
        this.utilsProvider = utilsProvider;
        this.callback = callback;
        this.historyMap = historyMap;
        this.connectionHolder = connectionHolder;
    }

    /**
     * When skuDetails.a() is empty the count comes from c(), falling back to a reflective
     * getIntroductoryPriceCycles parsed from a String; when a() is non-empty the count is fixed at
     * 1.
     */
    private int getIntroPriceCycles(@NonNull SkuDetails skuDetails) {
        if (skuDetails.a().isEmpty()) {
            try {
                return skuDetails.c();
            } catch (Throwable throwable) {
                // Fall back to looking the accessor up by reflection
                try {
                    final Object introductoryPriceCycles = skuDetails.getClass()
                            .getMethod("getIntroductoryPriceCycles")
                            .invoke(skuDetails);
                    if (introductoryPriceCycles != null) {
                        return Integer.parseInt((String) introductoryPriceCycles);
                    }
                } catch (Throwable throwable1) {
                    // ignored
                }
                // Reached when c() throws and the reflective call then fails, returns null,
                // returns a non-String or returns a non-numeric string; for example, "abc" yields
                // 0.
                return 0;
            }
        } else {
            return 1;
        }
    }

    /**
     * Uses d() when a() is empty and a() otherwise, matching the same branch in
     * getIntroPriceCycles and getPriceMicros.
     */
    private gd.c_2 getPriceCurrency(@NonNull SkuDetails skuDetails) {
        return skuDetails.a().isEmpty()
                ? gd.c_2.a(skuDetails.d())
                : gd.c_2.a(skuDetails.a());
    }

    @NonNull
    private gd.d_2 buildSkuRecord(@NonNull SkuDetails details,
                               @NonNull gd.a_2 historyRecord,
                               @Nullable Purchase purchase) {
        // Without a current purchase, the purchase-derived fields default to an empty string,
        // false and the text "{}"; the history entry supplies its fields c and d.
        return new gd.d_2(
                com.yandex.metrica.impl.ob.i_2.c(details.j()),
                details.h(),
                1,
                details.f(),
                details.g(),
                getPriceMicros(details),
                getPriceCurrency(details),
                getIntroPriceCycles(details),
                gd.c_2.a(details.i()),
                purchase != null ? purchase.d() : "",
                historyRecord.c,
                historyRecord.d,
                purchase != null ? purchase.g() : false,
                purchase != null ? purchase.a() : "{}"
        );
    }

    /**
     * The price is b() only when a() is empty, and 0 otherwise, so this branch must stay in step
     * with getPriceCurrency.
     */
    private long getPriceMicros(@NonNull SkuDetails details) {
        return details.a().isEmpty() ? details.b() : 0;
    }

    @NonNull
    private Map<String, Purchase> queryPurchases() {
        // A non-OK result or a null list leaves this map empty, so every record then gets the
        // no-purchase defaults.
        HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();
        final Purchase.PurchasesResult result = billingClient.g(skuType);
        List<Purchase> purchasesList = result.b();
        if (result.c() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
            for (Purchase purchase : purchasesList) {
                // If two purchases share a SKU, only the later one in list order is kept.
                purchases.put(purchase.getSku(), purchase);
            }
        }
        return purchases;
    }

    @WorkerThread
    private void processSkuDetails(@NonNull BillingResult billingResult,
                                   @Nullable List<SkuDetails> skuDetailsList) throws Throwable {
        // An error result, a null list or an empty list writes nothing and skips the callback,
        // though the caller still unregisters this listener.
        if (billingResult.a() == BillingClient.BillingResponseCode.OK &&
                skuDetailsList != null && !skuDetailsList.isEmpty()) {
            Map<String, Purchase> purchases = queryPurchases();
            ArrayList<gd.d_2> records = new ArrayList<gd.d_2>();
            for (SkuDetails skuDetails : skuDetailsList) {
                gd.a_2 historyRecord = historyMap.get(skuDetails.h());
                Purchase purchase = purchases.get(skuDetails.h());
                // Example: details for SKUs x and y with history only for x give one record, for
                // x, whether or not y has a purchase.
                if (historyRecord != null) {
                    records.add(buildSkuRecord(skuDetails, historyRecord, purchase));
                }
            }
            ((v3_2) utilsProvider.d()).a(records);
            // The callback runs only after the whole record list has been passed on.
            callback.call();
        }
    }

    @UiThread
    @Override
    public void onSkuDetailsResponse(@NonNull final BillingResult billingResult,
                  @Nullable final List<SkuDetails> skuDetailsList) {
        workerExecutor.execute(new gd.f_2() {
            @Override
            public void a() throws Throwable {
                processSkuDetails(billingResult, skuDetailsList);
                // Unregistering only after processing keeps this listener counted until the
                // synchronous purchase query above has run, so the registry cannot post its end
                // task before then.
                connectionHolder.unregister(SkuDetailsListener.this);
            }
        });
    }
}
