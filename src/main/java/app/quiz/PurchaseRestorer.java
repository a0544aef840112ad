package app.quiz;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import billing.BillingOutcome;
import billing.BillingOutcomes;
import billing.ConnectionListener;
import kotlin.collections.EmptyList;
import logging.BillingLogger;

/**
 * After a billing connection succeeds, queries in-app purchases and passes each to the view model;
 * any other response code does nothing.
 */
public final class PurchaseRestorer implements ConnectionListener {
    public final RankingViewModel manager;

    @Override
    public void restorePurchases(BillingOutcome billingResult) {
        if (billingResult.responseCode == 0) {
            com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) manager.billingClient;
            Purchase.a_2 result;
            // A client that is not ready yields an outcome with no purchase list, which the loop
            // below treats as empty.
            if (!billingClient.a()) {
                result = new Purchase.a_2(BillingOutcomes.clientNotReady, null);
            } else if (TextUtils.isEmpty("inapp")) {
                BillingLogger.warn("BillingClient", "Please provide a valid SKU type.");
                result = new Purchase.a_2(BillingOutcomes.invalidSkuType, null);
            } else {
                // The query runs off-thread; waiting is capped at 5000 ms, and a timeout,
                // cancellation or other error all become empty outcomes rather than exceptions.
                Future future = billingClient.f(new com.android.billingclient.api.c_2(billingClient, "inapp"), 5000L, null);
                try {
                    result = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    result = new Purchase.a_2(BillingOutcomes.timedOut, null);
                } catch (Exception e) {
                    result = new Purchase.a_2(BillingOutcomes.failed, null);
                }
            }

            // A null purchase list is replaced by an empty one so the loop simply does not run.
            Iterator iterator = ((List) (result.a != null ? result.a : EmptyList.INSTANCE)).iterator();

            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                manager.handlePurchase(purchase);
            }

        }
    }

    @Override
    public void onDisconnect() {
    }

    public PurchaseRestorer(RankingViewModel manager) {
        this.manager = manager;
    }

}
