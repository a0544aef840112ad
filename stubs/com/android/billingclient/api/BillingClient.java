// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing 4.0.0), which needs the Play Store.
// Only the members the app calls. It answers unpaid: premium3 is listed with a price, a purchase comes back
// cancelled and a restore finds nothing, unless a test's own call to setTestPurchase sets a purchase.
// Answers are posted to the main looper, as the real client delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static Purchase testPurchase;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchase the store reports for the next purchase flow and restore, until consumed. */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Marks the client ready and answers OK at once, and never calls onBillingServiceDisconnected,
     * unlike the real client, which first binds to the Play Store service.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (sku.equals("premium3") && "inapp".equals(params.getSkuType())) details.add(new SkuDetails(sku, "4,99 €"));
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * The activity and params are ignored here: no purchase screen opens, and the chosen SKU does
     * not affect the outcome.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = testPurchase;
        BillingResult result = new BillingResult(!ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : purchase == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        post(() -> listener.onPurchasesUpdated(result,
                result.getResponseCode() == BillingResponseCode.OK ? Collections.singletonList(purchase) : null));
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
        List<Purchase> owned = testPurchase == null ? Collections.emptyList() : Collections.singletonList(testPurchase);
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), owned);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = testPurchase;
        boolean owned = ready && purchase != null && purchase.getPurchaseToken().equals(params.getPurchaseToken());
        if (owned) testPurchase = null;
        BillingResult result = new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; the real 4.0 build() throws unless this was called, a check
         * this build() lacks.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
