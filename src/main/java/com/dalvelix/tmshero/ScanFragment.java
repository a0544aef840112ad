package com.dalvelix.tmshero;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import app.quiz.CallbackDispatcher;
import app.quiz.ClickActionListener;
import app.quiz.RankingViewModel;
import app.quiz.ScanClickListener;

/**
 * Scan screen: launches ZXing's capture activity for a QR code; a scanned book link opens its quest
 * in BookPlusActivity (CallbackDispatcher). Once back from the scan it returns to the dashboard.
 */
public final class ScanFragment extends Fragment {
    public static int defaultIndex;
    /**
     * Cleared before navigating, so returning from the scan pops the dashboard only once.
     */
    public boolean navigateOnResume;
    public ActivityResultLauncher<Intent> scanLauncher;

    /** getString(id) under the short name the scan code calls. */
    public final String s(int id) {
        return getString(id);
    }

    /** requireContext() under the short name the scan code calls. */
    public final Context V() {
        return requireContext();
    }

    /** startActivity(intent) under the short name the scan code calls. */
    public final void b0(Intent intent) {
        startActivity(intent);
    }

    /** getResources() under the short name the scan code calls. */
    public final Resources r() {
        return getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because a launcher must be registered before the fragment is
        // started.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RankingViewModel viewModel = new ViewModelProvider(requireActivity()).get(RankingViewModel.class);
        // Kind 0 is the back button and 1 starts the scan; the listener acts on its kind.
        view.findViewById(R.id.scan_back).setOnClickListener(new ScanClickListener(this, 0));
        view.findViewById(R.id.scan_start).setOnClickListener(new ScanClickListener(this, 1));
        // The book button also needs the activity-scoped model.
        view.findViewById(R.id.scan_book).setOnClickListener(new ClickActionListener(this, viewModel));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume after the flag was set, such as coming back from the capture activity,
        // leaves this screen.
        if (navigateOnResume) {
            navigateOnResume = false;
            // The controller is looked up through the activity's main host view.
            Navigation.findNavController(requireActivity().findViewById(R.id.main_navigation_host)).navigateUp();
        }
    }
}
