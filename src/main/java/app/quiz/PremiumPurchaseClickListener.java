/*
 * Click listener for the premium purchase button. It starts the Play Billing purchase flow for the
 * SkuDetails given at construction, using the billing client held by the fragment's
 * RankingViewModel, and then switches the screen into a waiting state with a loading bar.
 */
package app.quiz;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.dalvelix.tmshero.PremiumFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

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
        RankingViewModel viewModel = fragment.viewModel;
        SkuDetails skuDetails = this.skuDetails;
        Activity activity = fragment.U();
        // launchBillingFlow is called only when the client reports it is ready; otherwise no
        // purchase flow is started.
        if (viewModel.billingClient.isReady()) {
            viewModel.billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        }
        // These visibility changes run whether or not the flow was launched: the description and
        // the clicked button are hidden, and the loading bar is shown.
        this.fragment.descriptionLayout.setVisibility(View.INVISIBLE);
        v.setVisibility(View.INVISIBLE);
        this.fragment.loadingBar.setVisibility(View.VISIBLE);
    }
}
