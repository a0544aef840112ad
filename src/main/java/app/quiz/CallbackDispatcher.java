package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.work.ListenableWorker;

import com.google.android.material.tabs.TabLayout;
import com.dalvelix.tmshero.AppAlertBuilder;
import com.dalvelix.tmshero.BookPlusActivity;
import com.dalvelix.tmshero.PremiumWorker;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.ScanFragment;
import com.dalvelix.tmshero.UploadPointsWorker;
import com.dalvelix.tmshero.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One class serves several callback kinds; type records which constructor was used and chooses the
 * branch in c.
 */
public final class CallbackDispatcher implements q.b_2.c_2, com.google.android.material.tabs.c_2.b_2, androidx.activity.result.c_2, AppAlertBuilder.DialogActionListener, f7.q_2.b_2 {
    public final int type;
    public final Object target;

    @Override
    public void a(Object result) {
        ScanFragment scanFragment = (ScanFragment) this.target;
        androidx.activity.result.b_2 activityResult = (androidx.activity.result.b_2) result;
        int resultCode = activityResult.e;
        Intent data = activityResult.f;
        s4.b_2 scanResult;
        // The value -1 equals Activity.RESULT_OK; any other code builds a result from the intent
        // alone.
        if (resultCode == -1) {
            String contents = data.getStringExtra("SCAN_RESULT");
            String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
            byte[] rawBytes = data.getByteArrayExtra("SCAN_RESULT_BYTES");
            int orientationExtra = data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
            // Integer.MIN_VALUE marks a missing orientation extra and becomes null.
            Integer orientation = orientationExtra == Integer.MIN_VALUE ? null : Integer.valueOf(orientationExtra);
            String errorCorrectionLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
            String imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
            scanResult = new s4.b_2(contents, formatName, rawBytes, orientation, errorCorrectionLevel, imagePath, data);
        } else {
            scanResult = new s4.b_2(data);
        }

        String bookfromscan = (String) scanResult.b;
        // A scan without content, or whose text has no path, opens nothing.
        Uri uri = bookfromscan == null ? null : Uri.parse(bookfromscan);
        List pathSegments = uri != null ? uri.getPathSegments() : null;
        if (pathSegments != null) {
            String bookscan = scanFragment.s(R.string.book_link_link);
            // Only links on the same host as the book link are accepted; the last path segment is
            // taken as the book id.
            if (kotlin.jvm.internal.Intrinsics.areEqual(uri.getHost(), Uri.parse(bookscan).getHost())) {
                Context scanQuest = scanFragment.V();
                List<String> segments = uri.getPathSegments();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(segments, "uri.pathSegments");
                Object lastSegment = k6.h_2.p(segments);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lastSegment, "uri.pathSegments.last()");
                String scanbookid = (String) lastSegment;
                Intent intent = new Intent(scanQuest, BookPlusActivity.class);
                intent.putExtra("quest", scanbookid);
                scanFragment.b0(intent);
            }
        }
    }

    @Override
    public void b(TabLayout.f_2 tab, int position) {
        ArrayList titles = (ArrayList) this.target;
        tab.b((CharSequence) titles.get(position));
    }

    public Object c(q.b_2.a_2 completer) {
        // Type 0 verifies a purchase; any other type is handled as a points upload.
        switch (this.type) {
            case 0:
                {
                    PremiumWorker premiumWorker = (PremiumWorker) this.target;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(premiumWorker, "this$0");
                    premiumWorker.appApi.verifyReceipt("YOUR_API_KEY", "purchase", premiumWorker.newIdToken,
                            "Android", premiumWorker.receipt).e(new SuccessCallback(completer));
                    return j6.k_2.a;
                }
            default:
                {
                    UploadPointsWorker uploadWorker = (UploadPointsWorker) this.target;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uploadWorker, "this$0");
                    String mode = uploadWorker.mode;
                    // Each known mode sends to its own endpoint; an unknown or null mode completes
                    // straight away without uploading.
                    if (mode != null) {
                        switch (mode) {
                            case "tagesquiz":
                                uploadWorker.appApi.submitMonthlyPoints("YOUR_API_KEY", "chx", uploadWorker.newIdToken,
                                        uploadWorker.points, uploadWorker.month).e(new SuccessWorkerCallback(completer));
                                return j6.k_2.a;
                            case "endlos":
                                uploadWorker.appApi.submitScore("YOUR_API_KEY", "rank", uploadWorker.newIdToken,
                                        "modeDie", uploadWorker.points).e(new WorkerSuccessCallback(completer));
                                return j6.k_2.a;
                            case "minimedatbms":
                            case "minimedatkff":
                            case "minimedat":
                                uploadWorker.appApi.submitScore("YOUR_API_KEY", "rank", uploadWorker.newIdToken,
                                        "modeTotal", uploadWorker.points).e(new SuccessResultCallback(completer));
                                return j6.k_2.a;
                            default:
                                break;
                        }
                    }

                    return completer.a(new ListenableWorker.a_2.a_3());
                }
        }
    }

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

    public CallbackDispatcher(f7.q_2 target) {
        this.type = 5;
        this.target = target;
    }

    public CallbackDispatcher(ArrayList target) {
        this.type = 1;
        this.target = target;
    }
}
