package app.quiz;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import billing.BuyIntentCallable;
import billing.ExtraParamsBuyIntentCallable;
import billing.PurchaseParams;
import billing.PurchaseResult;
import billing.PurchaseResults;
import billing.PurchasesReceiver;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.dalvelix.tmshero.PremiumFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import logging.BillingLogger;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringConcat;

/**
 * Click handler for one premium product. It builds purchase params for the single SkuDetails,
 * checks the billing client's capabilities and requests a buy intent, then opens
 * ProxyBillingActivity. Each failure goes to the purchases listener as a PurchaseResult instead of
 * being thrown.
 */
public class PremiumPurchaseClickListener implements View.OnClickListener {
    public final PremiumFragment fragment;
    public final SkuDetails skuDetails;

    public PremiumPurchaseClickListener(PremiumFragment fragment, SkuDetails skuDetails) {
        this.fragment = fragment;
        this.skuDetails = skuDetails;
    }

    @Override
    public void onClick(View v) {
        PremiumFragment fragment = this.fragment;
        PremiumViewModel viewModel = fragment.viewModel;
        SkuDetails skuDetails = this.skuDetails;
        Activity activity = fragment.U();
        // The list always holds exactly one element, so the empty check cannot fire and the size >
        // 1 block is skipped. A null skuDetails still throws at the null check.
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        int size = skuDetailsList.size();
        for (int index = 0; index < size; index++) {
            if (skuDetailsList.get(index) == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        // Items of type "play_pass_subs" are exempt from both the same-type and the same-package
        // rule. Index 0 is compared with itself, which always passes.
        if (skuDetailsList.size() > 1) {
            SkuDetails first = skuDetailsList.get(0);
            String firstType = first.getType();
            int typeCount = skuDetailsList.size();
            for (int index = 0; index < typeCount; index++) {
                SkuDetails other = skuDetailsList.get(index);
                if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                        && !firstType.equals(other.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackage = first.c();
            int packageCount = skuDetailsList.size();
            for (int index = 0; index < packageCount; index++) {
                SkuDetails other = skuDetailsList.get(index);
                if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                        && !firstPackage.equals(other.c())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        PurchaseParams params = new PurchaseParams();
        // A non-empty c() on the first SKU alone counts as an extra param. If the client lacks k,
        // that leads to EXTRA_PARAMS_NOT_SUPPORTED.
        params.hasSkuPackageName = !skuDetailsList.get(0).c().isEmpty();
        params.accountId = null;
        params.profileId = null;
        params.oldSku = null;
        params.oldPurchaseToken = null;
        params.prorationMode = 0;
        params.skuDetailsList = skuDetailsList;
        params.vrPurchase = false;
        // Every failure reports a result and breaks out of this block. The view changes after it
        // still run on every path.
        launch:
        {
            // If this check is false, no result is reported and only the view changes below take
            // effect.
            if (viewModel.billingClient.a()) {
                BillingClientImpl billingClient = (BillingClientImpl) viewModel.billingClient;
                if (!billingClient.a()) {
                    PurchaseResult disconnected = PurchaseResults.DISCONNECTED;
                    ((PurchasesReceiver) billingClient.d.g).listener.onPurchasesUpdated(disconnected, null);
                } else {
                    ArrayList skus = new ArrayList<>();
                    skus.addAll(params.skuDetailsList);
                    SkuDetails firstSku = (SkuDetails) skus.get(0);
                    String skuType = firstSku.getType();
                    // Only the "subs" type is gated on h; other types go on to the next check.
                    if (skuType.equals("subs") && !billingClient.h) {
                        BillingLogger.warn("BillingClient", "Current client doesn't support subscriptions.");
                        PurchaseResult result = PurchaseResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                        ((PurchasesReceiver) billingClient.d.g).listener.onPurchasesUpdated(result, null);
                    } else {
                        String oldSku = params.oldSku;
                        // The capability checks run in this order, and only the first one that
                        // fails is reported.
                        if (oldSku != null && !billingClient.i) {
                            BillingLogger.warn("BillingClient", "Current client doesn't support subscriptions update.");
                            PurchaseResult result = PurchaseResults.SUBSCRIPTION_UPDATE_NOT_SUPPORTED;
                            ((PurchasesReceiver) billingClient.d.g).listener.onPurchasesUpdated(result, null);
                        } else if ((params.vrPurchase || params.accountId != null || params.profileId != null
                                || params.prorationMode != 0 || params.hasSkuPackageName) && !billingClient.k) {
                            BillingLogger.warn("BillingClient", "Current client doesn't support extra params for buy intent.");
                            PurchaseResult result = PurchaseResults.EXTRA_PARAMS_NOT_SUPPORTED;
                            ((PurchasesReceiver) billingClient.d.g).listener.onPurchasesUpdated(result, null);
                        } else if (skus.size() > 1 && !billingClient.p) {
                            BillingLogger.warn("BillingClient", "Current client doesn't support multi-item purchases.");
                            PurchaseResult result = PurchaseResults.MULTI_ITEM_NOT_SUPPORTED;
                            ((PurchasesReceiver) billingClient.d.g).listener.onPurchasesUpdated(result, null);
                        } else {
                            // Joins the SKUs' string forms with ", ", e.g. two items give "A, B"
                            // with no trailing separator.
                            String skuNames = "";
                            for (int index = 0; index < skus.size(); index++) {
                                String prefix = String.valueOf(skuNames);
                                String next = String.valueOf(skus.get(index));
                                int prefixLength = prefix.length();
                                int nextLength = next.length();
                                skuNames = StringConcat.concat(new StringBuilder(prefixLength + nextLength), prefix, next);
                                if (index < skus.size() - 1) {
                                    skuNames = String.valueOf(skuNames).concat(", ");
                                }
                            }
                            int namesLength = String.valueOf(skuNames).length();
                            int typeLength = skuType.length();
                            // 41 is the length of the two fixed literals, 28 + 13. The capacity is
                            // only a sizing hint.
                            BillingLogger.verbose("BillingClient",
                                    new StringBuilder(namesLength + 41 + typeLength).append("Constructing buy intent for ")
                                    .append(skuNames).append(", item type: ").append(skuType).toString());
                            Future future;
                            // With k, the request carries an extras Bundle and an API version.
                            // Without it, a plain buy intent is requested.
                            if (billingClient.k) {
                                boolean pendingSupported = billingClient.l;
                                boolean pendingEnabled = billingClient.q;
                                String libraryVersion = billingClient.b;
                                Bundle extraParams = new Bundle();
                                extraParams.putString("playBillingLibraryVersion", libraryVersion);
                                int prorationMode = params.prorationMode;
                                if (prorationMode != 0) {
                                    extraParams.putInt("prorationMode", prorationMode);
                                }
                                if (!TextUtils.isEmpty(params.accountId)) {
                                    extraParams.putString("accountId", params.accountId);
                                }
                                if (!TextUtils.isEmpty(params.profileId)) {
                                    extraParams.putString("obfuscatedProfileId", params.profileId);
                                }
                                if (params.vrPurchase) {
                                    extraParams.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(params.oldSku)) {
                                    extraParams.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{params.oldSku})));
                                }
                                if (!TextUtils.isEmpty(params.oldPurchaseToken)) {
                                    extraParams.putString("oldSkuPurchaseToken", params.oldPurchaseToken);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extraParams.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extraParams.putString("paymentsPurchaseParams", null);
                                }
                                // Pending purchases are enabled only when both l and q are set.
                                if (pendingSupported && pendingEnabled) {
                                    extraParams.putBoolean("enablePendingPurchases", true);
                                }
                                ArrayList<String> detailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                int skuCount = skus.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                boolean hasOfferType = false;
                                // offerIdTokens, offerIds and offerTypes get one entry per SKU
                                // even when empty or 0, so index i always matches SKU i.
                                // skuDetailsTokens skips empty tokens and can be shorter.
                                for (int index = 0; index < skuCount; index++) {
                                    SkuDetails sku = (SkuDetails) skus.get(index);
                                    if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                        detailsTokens.add(sku.b.optString("skuDetailsToken"));
                                    }
                                    String originalJson = sku.a;
                                    String offerIdToken = "";
                                    // The offer token is read from the raw JSON in a, while
                                    // offer_id and offer_type come from b.
                                    try {
                                        offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                    } catch (JSONException e) {
                                        // unparsable JSON leaves the token empty
                                    }
                                    String offerId = sku.b.optString("offer_id");
                                    int offerType = sku.b.optInt("offer_type");
                                    offerIdTokens.add(offerIdToken);
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    hasOfferType |= offerType != 0;
                                }
                                if (!detailsTokens.isEmpty()) {
                                    extraParams.putStringArrayList("skuDetailsTokens", detailsTokens);
                                }
                                // Each offer list is attached only if at least one entry is
                                // non-empty or non-zero.
                                if (hasOfferIdToken) {
                                    // An offer token without n support aborts before any request
                                    // is made.
                                    if (!billingClient.n) {
                                        PurchaseResult result = PurchaseResults.OFFER_TOKEN_NOT_SUPPORTED;
                                        ((PurchasesReceiver) billingClient.d.g).listener.onPurchasesUpdated(result, null);
                                        break launch;
                                    }
                                    extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferId) {
                                    extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferType) {
                                    extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                boolean hasPackageName;
                                if (!TextUtils.isEmpty(firstSku.c())) {
                                    extraParams.putString("skuPackageName", firstSku.c());
                                    hasPackageName = true;
                                } else {
                                    hasPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    extraParams.putString("accountName", null);
                                }
                                // The first SKU goes in the main request and the rest follow from
                                // index 1 as parallel name and type lists.
                                if (skus.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                    for (int index = 1; index < skus.size(); index++) {
                                        additionalSkus.add(((SkuDetails) skus.get(index)).getSku());
                                        additionalSkuTypes.add(((SkuDetails) skus.get(index)).getType());
                                    }
                                    extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                    extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                                // The proxy package comes from the hosting activity's intent. An
                                // uninstalled package is reported as the version text "package not
                                // found" rather than failing the purchase.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    extraParams.putString("proxyPackage", proxyPackage);
                                    try {
                                        extraParams.putString("proxyPackageVersion",
                                                billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        extraParams.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // 15 needs both o and a package name, then 9 if l, 7 for VR,
                                // otherwise 6. For example, l true and o false gives 9.
                                int apiVersion = billingClient.o && hasPackageName ? 15 : billingClient.l ? 9 : params.vrPurchase ? 7 : 6;
                                future = billingClient.f(new ExtraParamsBuyIntentCallable(billingClient, apiVersion, firstSku, skuType, params, extraParams), 5000L, null);
                            } else {
                                future = oldSku != null ? billingClient.f(new BuyIntentCallable(billingClient, params, firstSku), 5000L, null)
                                        : billingClient.f(new BuyIntentCallable(billingClient, firstSku, skuType), 5000L, null);
                            }
                            try {
                                // onClick runs on the UI thread, so this waits there for at most
                                // 5000 ms. The same limit is passed to f.
                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = BillingLogger.getResponseCode(buyIntentBundle, "BillingClient");
                                BillingLogger.getDebugMessage(buyIntentBundle, "BillingClient");
                                // A non-zero response code is passed to billingClient.e rather
                                // than straight to the listener.
                                if (responseCode != 0) {
                                    BillingLogger.warn("BillingClient",
                                            new StringBuilder(52).append("Unable to buy item, Error response code: ")
                                            .append(responseCode).toString());
                                    PurchaseResult result = new PurchaseResult();
                                    result.responseCode = responseCode;
                                    billingClient.e(result);
                                    break launch;
                                }
                                // The returned PendingIntent is handed to ProxyBillingActivity,
                                // which the hosting activity starts.
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            } catch (TimeoutException | CancellationException e) {
                                int logLength = String.valueOf(skuNames).length();
                                BillingLogger.warn("BillingClient",
                                        new StringBuilder(logLength + 68)
                                        .append("Time out while launching billing flow: ; for sku: ").append(skuNames)
                                        .append("; try to reconnect").toString());
                                PurchaseResult result = PurchaseResults.TIMEOUT;
                                ((PurchasesReceiver) billingClient.d.g).listener.onPurchasesUpdated(result, null);
                                break launch;
                            } catch (Exception e) {
                                int logLength = String.valueOf(skuNames).length();
                                BillingLogger.warn("BillingClient",
                                        new StringBuilder(logLength + 69)
                                        .append("Exception while launching billing flow: ; for sku: ").append(skuNames)
                                        .append("; try to reconnect").toString());
                                PurchaseResult result = PurchaseResults.DISCONNECTED;
                                ((PurchasesReceiver) billingClient.d.g).listener.onPurchasesUpdated(result, null);
                                break launch;
                            }
                            PurchaseResult ok = PurchaseResults.OK;
                        }
                    }
                }
            }
        }
        // Runs on every path, failures included: it hides the description and the clicked button
        // and shows the loading bar.
        this.fragment.descriptionLayout.setVisibility(View.INVISIBLE);
        v.setVisibility(View.INVISIBLE);
        this.fragment.loadingBar.setVisibility(View.VISIBLE);
    }
}
