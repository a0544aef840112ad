/*
 * Receives Play Billing callbacks for a ranking view model: updated purchases, consume results and
 * product detail queries. Each updated purchase goes to the view model's handlePurchase. A
 * successful consume queues a one-time background upload of the purchase token, sent together with
 * an id token from the repository. Details for the "premium3" product are published through the
 * view model's skuDetails value.
 */
package app.quiz;

import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalvelix.tmshero.PremiumWorker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import androidx.work.impl.WorkManagerImpl;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import androidx.work.Constraints;

public final class BillingCallbacks implements PurchasesUpdatedListener, ConsumeResponseListener, SkuDetailsResponseListener {
	/**
	 * View model that supplies the repository, the context and the skuDetails holder that the
	 * callbacks use.
	 */
	public final RankingViewModel mainViewModel;

	@Override
	public void onConsumeResponse(BillingResult result, String purchaseToken) {
		scheduleReceiptUpload(result, purchaseToken);
	}

	public void scheduleReceiptUpload(BillingResult result, String purchaseToken) {
		RankingViewModel viewModel = this.mainViewModel;
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		Intrinsics.checkNotNullParameter(result, "result");
		Intrinsics.checkNotNullParameter(purchaseToken, "purchaseToken");
		// Response code 0 is the billing library's OK. Any other code queues nothing, so a failed
		// consume never uploads a receipt.
		if (result.getResponseCode() == 0) {
			WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PremiumWorker.class);
			// The upload only runs with a network connection
			Constraints.Builder constraintsBuilder = new Constraints.Builder();
			constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
			Constraints constraints = constraintsBuilder.build();
			builder.setConstraints(constraints);
			// The id token is read from the repository at the moment the consume result arrives.
			String newIdToken = viewModel.repository.getNewIdToken();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("newidtoken", newIdToken);
			map.put("receipt", purchaseToken);
			Data inputData = new Data(map);
			// Attached as the request's input data; the worker reads the keys
			// "newidtoken" and "receipt".
			builder.setInputData(inputData);
			// The tag lets these uploads be looked up or cancelled as a group through WorkManager.
			builder.addTag("PremiumWorker");
			OneTimeWorkRequest request = (OneTimeWorkRequest) builder.build();

			// The request is enqueued on the WorkManager for the view model's context, and
			// WorkManager runs it once the network constraint is met.
			WorkManagerImpl.getInstance(viewModel.context).enqueue(request);
		}
	}

	public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
		RankingViewModel viewModel = this.mainViewModel;
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		// Only an OK result with a non-null list is handled; any other result is dropped. Each
		// purchase in the list is passed on in list order.
		if (billingResult.getResponseCode() == 0 && purchases != null) {
			Iterator iterator = ((Iterable) purchases).iterator();

			while (iterator.hasNext()) {
				Purchase purchase = (Purchase) iterator.next();
				viewModel.handlePurchase(purchase);
			}
		}

	}

	public void onSkuDetailsResponse(BillingResult billingResult, List skuDetails) {
		RankingViewModel viewModel = this.mainViewModel;
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		Iterator iterator;
		// A null list is treated as empty, so nothing is published.
		if (skuDetails == null) {
			iterator = EmptyList.INSTANCE.iterator();
		} else {
			iterator = skuDetails.iterator();
		}

		while (iterator.hasNext()) {
			SkuDetails skuDetailsBean = (SkuDetails) iterator.next();
			String sku = skuDetailsBean.getSku();

			// Only the entry whose sku equals "premium3" is published, and any other product is
			// skipped. The hash comparison runs first, before the exact string check. If several
			// entries match, the last one wins.
			if (sku.hashCode() == -1282081604 && sku.equals("premium3")) {
				viewModel.skuDetails.setValue(skuDetailsBean);
			}
		}

	}

	public BillingCallbacks(RankingViewModel mainViewModel, int kind) {
		super();
		this.mainViewModel = mainViewModel;
	}
}
