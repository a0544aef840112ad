/*
 * Connects the shared billing client to a product lookup. When setup reports success, it asks for
 * the details of one in-app product and passes the answer to a BillingCallbacks bound to the same
 * RankingViewModel. A lost connection starts a new connection attempt with a fresh listener of
 * this class, so the lookup runs again after each successful reconnect.
 */
package app.quiz;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class BillingSetupListener implements BillingClientStateListener {

  public final RankingViewModel mainViewModel;

  public BillingSetupListener(RankingViewModel mainViewModel) {
    this.mainViewModel = mainViewModel;
  }

  @Override
  public void onBillingSetupFinished(BillingResult billingResult) {
    Intrinsics.checkNotNullParameter(billingResult, "billingResult");
    // Only the success code leads to the lookup; any other code is dropped with no retry.
    int billingResponseCode = billingResult.getResponseCode();

    // 0 = BillingResponseCode.OK
    if (billingResponseCode == 0) {
      ArrayList<String> inAppSkuList = new ArrayList<>();
      inAppSkuList.add("premium3");

      SkuDetailsParams params = SkuDetailsParams.newBuilder()
          .setSkusList(inAppSkuList)
          .setType("inapp")
          .build();
      BillingCallbacks skuDetailsResponseListener = new BillingCallbacks(this.mainViewModel, 2);
      this.mainViewModel.billingClient.querySkuDetailsAsync(params, skuDetailsResponseListener);

    }

  }

  @Override
  public void onBillingServiceDisconnected() {
    this.mainViewModel.billingClient.startConnection(
        new BillingSetupListener(mainViewModel)
    );
  }
}
