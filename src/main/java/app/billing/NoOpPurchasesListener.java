/*
 * Accepts purchase updates and ignores them, including a null purchase list, giving the billing
 * code a listener with no side effects.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

class NoOpPurchasesListener implements PurchasesUpdatedListener {

    @UiThread
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Do nothing
    }
}
