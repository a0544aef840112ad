package app.quiz;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.collections.EmptyList;

/**
 * After a billing connection succeeds, queries in-app purchases and passes each to the view model;
 * any other response code does nothing.
 */
public final class PurchaseRestorer implements BillingClientStateListener {
    public final RankingViewModel manager;

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            // A client that is not ready yields an outcome with no purchase list, which the loop
            // below treats as empty.
            // The query runs off-thread; waiting is capped at 5000 ms, and a timeout,
            // cancellation or other error all become empty outcomes rather than exceptions.
            Purchase.PurchasesResult result = manager.billingClient.queryPurchases("inapp");

            // A null purchase list is replaced by an empty one so the loop simply does not run.
            Iterator iterator = ((List) (result.getPurchasesList() != null ? result.getPurchasesList() : EmptyList.INSTANCE)).iterator();

            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                manager.handlePurchase(purchase);
            }

        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    public PurchaseRestorer(RankingViewModel manager) {
        this.manager = manager;
    }

}
