/*
 * Click handler for ScanFragment whose action depends on the mode. Mode 0 pops the navigation back
 * stack, and any other mode starts a QR-code scan through the fragment's result launcher.
 */
package app.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.ScanFragment;

import java.util.Arrays;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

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
                Fragment bPlusFragment = this.fragment;
                int i = ScanFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(bPlusFragment,  "this$0");
                // The NavController is found through the activity's navigation host view, so this
                // needs the fragment to be attached; requireActivity() throws otherwise.
                Navigation.findNavController(bPlusFragment.requireActivity().findViewById(R.id.main_navigation_host)).popBackStack();
                return;
            default:
                ScanFragment scanFragment = this.fragment;
                int i2 = ScanFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(scanFragment,  "this$0");
                // The flag is set before the scanner starts, so it is already true when the
                // fragment resumes after the scan screen closes.
                scanFragment.navigateOnResume = true;
                ActivityResultLauncher<Intent> intentLauncher = scanFragment.scanLauncher;

                // IntentIntegrator only builds the intent here. The launch goes through
                // scanLauncher, so the result returns to the launcher's registered callback.
                IntentIntegrator builder = new IntentIntegrator(scanFragment.requireActivity());
                // Only QR codes are accepted, and the beep after a read is turned off below.
                builder.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                String string = scanFragment.r().getString(R.string.book_link);
                // The prompt is set only when the string lookup returns a value; otherwise the
                // scanner keeps its default prompt.
                if (string != null) {
                    builder.setPrompt(string);
                }
                builder.setBeepEnabled(false);

                Intent intent = builder.createScanIntent();
                // The second argument is the activity options, and none are passed.
                intentLauncher.launch(intent, null);
        }
    }
}
