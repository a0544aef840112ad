/*
 * One class serves several callback roles, with the constructor setting type and target together.
 * A PremiumWorker (type 0) or UploadPointsWorker (type 3) target serves attachCompleter, a list of
 * tab titles (type 1) serves onConfigureTab, and a ScanFragment (type 2) serves onActivityResult.
 * Each callback casts target to the class it expects, so an instance must be handed only to the
 * API that matches its constructor. attachCompleter starts an asynchronous request, and the
 * enqueued callback completes the worker's future later.
 */
package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalvelix.tmshero.AppAlertBuilder;
import com.dalvelix.tmshero.BookPlusActivity;
import com.dalvelix.tmshero.PremiumWorker;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.ScanFragment;
import com.dalvelix.tmshero.UploadPointsWorker;
import com.dalvelix.tmshero.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackDispatcher implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result>, TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback<ActivityResult>, AppAlertBuilder.DialogActionListener {
    public final int type;
    public final Object target;

    @Override
    public void onActivityResult(ActivityResult result) {
        // Relies on the ScanFragment constructor; any other target fails this cast with
        // ClassCastException.
        ScanFragment scanFragment = (ScanFragment) this.target;
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);

        String bookfromscan = scanResult.getContents();
        // A scan goes on only if its contents are non-null, parse to a URI with at least one path
        // segment, and have the same host as the URI parsed from R.string.book_link_link.
        Uri uri = bookfromscan == null ? null : Uri.parse(bookfromscan);
        List pathSegments = uri != null ? uri.getPathSegments() : null;
        if (pathSegments != null && !pathSegments.isEmpty()) {
            String bookscan = scanFragment.s(R.string.book_link_link);
            if (Intrinsics.areEqual(uri.getHost(), Uri.parse(bookscan).getHost())) {
                Context scanQuest = scanFragment.V();
                List<String> segments = uri.getPathSegments();
                Intrinsics.checkNotNullExpressionValue(segments, "uri.pathSegments");
                // The last path segment is used as the book id and passed to BookPlusActivity as
                // the "quest" extra; e.g. a link on that host ending in /abc sends "abc".
                Object lastSegment = CollectionsKt.last(segments);
                Intrinsics.checkNotNullExpressionValue(lastSegment, "uri.pathSegments.last()");
                String scanbookid = (String) lastSegment;
                Intent intent = new Intent(scanQuest, BookPlusActivity.class);
                intent.putExtra("quest", scanbookid);
                scanFragment.b0(intent);
            }
        }
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Relies on the List constructor; the tab at position gets titles.get(position), so the
        // list needs at least as many entries as there are tabs.
        ArrayList titles = (ArrayList) this.target;
        tab.setText((CharSequence) titles.get(position));
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        // Type 0 verifies a premium receipt; every other type treats target as an
        // UploadPointsWorker.
        switch (this.type) {
            case 0:
                {
                    PremiumWorker premiumWorker = (PremiumWorker) this.target;
                    Intrinsics.checkNotNullParameter(premiumWorker, "this$0");
                    premiumWorker.appApi.verifyReceipt("YOUR_API_KEY", "purchase", premiumWorker.newIdToken,
                            "Android", premiumWorker.receipt).enqueue(new SuccessCallback(completer));
                    // The returned object only describes the future; the future completes when the
                    // enqueued callback calls completer.
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    UploadPointsWorker uploadWorker = (UploadPointsWorker) this.target;
                    Intrinsics.checkNotNullParameter(uploadWorker, "this$0");
                    // mode picks the request: "tagesquiz" submits monthly points together with the
                    // month, "endlos" submits a score under "modeDie", and the three "minimedat"
                    // modes submit a score under "modeTotal".
                    String mode = uploadWorker.mode;
                    if (mode != null) {
                        switch (mode) {
                            case "tagesquiz":
                                uploadWorker.appApi.submitMonthlyPoints("YOUR_API_KEY", "chx", uploadWorker.newIdToken,
                                        uploadWorker.points, uploadWorker.month).enqueue(new SuccessWorkerCallback(completer));
                                return kotlin.Unit.INSTANCE;
                            case "endlos":
                                uploadWorker.appApi.submitScore("YOUR_API_KEY", "rank", uploadWorker.newIdToken,
                                        "modeDie", uploadWorker.points).enqueue(new SuccessWorkerCallback(completer));
                                return kotlin.Unit.INSTANCE;
                            case "minimedatbms":
                            case "minimedatkff":
                            case "minimedat":
                                uploadWorker.appApi.submitScore("YOUR_API_KEY", "rank", uploadWorker.newIdToken,
                                        "modeTotal", uploadWorker.points).enqueue(new SuccessResultCallback(completer));
                                return kotlin.Unit.INSTANCE;
                            default:
                                break;
                        }
                    }

                    // A null or unknown mode sends no request and completes the future with
                    // failure at once.
                    return completer.set(new ListenableWorker.Result.Failure());
                }
        }
    }

    /**
     * Each constructor fixes type from its target's class.
     */
    public CallbackDispatcher(PremiumWorker target) {
        this.type = 0;
        this.target = target;
    }

    public CallbackDispatcher(ScanFragment target) {
        this.type = 2;
        this.target = target;
    }

    public CallbackDispatcher(UploadPointsWorker target) {
        this.type = 3;
        this.target = target;
    }

    public CallbackDispatcher(WelcomeFragment target) {
        this.type = 4;
        this.target = target;
    }

    public CallbackDispatcher(List target) {
        this.type = 1;
        this.target = target;
    }
}
