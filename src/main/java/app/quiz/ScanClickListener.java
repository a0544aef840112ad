package app.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.ScanFragment;

import java.util.Arrays;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 navigates back from the scan screen; any other value launches a QR code scan.
 */
public final class ScanClickListener implements View.OnClickListener {

    public final int mode;

    public final ScanFragment fragment;

    public ScanClickListener(ScanFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                androidx.fragment.app.Fragment bPlusFragment = this.fragment;
                int i = ScanFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(bPlusFragment,  "this$0");
                androidx.navigation.q_2.a(bPlusFragment.U().findViewById(R.id.main_navigation_host)).h();
                return;
            default:
                ScanFragment scanFragment = this.fragment;
                int i2 = ScanFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(scanFragment,  "this$0");
                // Set before launching, so that the fragment can navigate when it resumes after
                // the scan.
                scanFragment.navigateOnResume = true;
                ActivityResultLauncher<Intent> intentLauncher = scanFragment.scanLauncher;

                s4.a_2 builder = new s4.a_2(scanFragment.U());
                // Restricts the scanner to QR codes; the formats are sent as a comma-separated
                // list.
                builder.c = Arrays.asList("QR_CODE");
                String string = scanFragment.r().getString(R.string.book_link);
                if (string != null) {
                    builder.b.put("PROMPT_MESSAGE", string);
                }
                builder.b.put("BEEP_ENABLED", Boolean.FALSE);

                Activity activity2 = builder.a;

                if (builder.d == null) {
                    builder.d = CaptureActivity.class;
                }

                Intent intent = new Intent(activity2, builder.d);
                intent.setAction("com.google.zxing.client.android.SCAN");

                if (builder.c != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String str : builder.c) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(',');
                        }
                        stringBuilder.append(str);
                    }
                    intent.putExtra("SCAN_FORMATS", stringBuilder.toString());
                }

                // The flags are Intent.FLAG_ACTIVITY_CLEAR_TOP and
                // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
                intent.addFlags(67108864);
                intent.addFlags(524288);

                // Each option is copied as a typed extra; unknown types fall back to their string
                // form.
                for (Map.Entry<String, Object> entry : builder.b.entrySet()) {
                    String str2 = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Integer) {
                        intent.putExtra(str2, (Integer) value);
                    } else if (value instanceof Long) {
                        intent.putExtra(str2, (Long) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(str2, (Boolean) value);
                    } else if (value instanceof Double) {
                        intent.putExtra(str2, (Double) value);
                    } else if (value instanceof Float) {
                        intent.putExtra(str2, (Float) value);
                    } else if (value instanceof Bundle) {
                        intent.putExtra(str2, (Bundle) value);
                    } else if (value instanceof int[]) {
                        intent.putExtra(str2, (int[]) value);
                    } else if (value instanceof long[]) {
                        intent.putExtra(str2, (long[]) value);
                    } else if (value instanceof boolean[]) {
                        intent.putExtra(str2, (boolean[]) value);
                    } else if (value instanceof double[]) {
                        intent.putExtra(str2, (double[]) value);
                    } else if (value instanceof float[]) {
                        intent.putExtra(str2, (float[]) value);
                    } else if (value instanceof String[]) {
                        intent.putExtra(str2, (String[]) value);
                    } else {
                        intent.putExtra(str2, value.toString());
                    }
                }
                intentLauncher.launch(intent, null);
        }
    }
}
