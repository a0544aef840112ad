package com.dalvelix.tmshero;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.quiz.DashClickListener;
import app.quiz.ObserverRouter;
import app.quiz.RankingViewModel;

/**
 * The dashboard ("quizzesFragment", start of the main graph). It shows the result of the round
 * call that MainActivity starts (update, signed-out dialog or the refreshed values) and holds the
 * buttons of DashClickListener and those that start the quiz modes and the rankings.
 */
public final class DashFragment extends Fragment {

    /** Status mapping read by ObserverRouter: LOADING 1, SUCCESS 2, ERROR 3. */
    public static final class ResponseSwitchMap {
        /**
         * Indexed by ordinal and sized by values(), so a status not listed here maps to 0.
         */
        public static final int[] statusMap = new int[APIResponse.ResponseStatus.values().length];

        static {
            statusMap[APIResponse.ResponseStatus.LOADING.ordinal()] = 1;
            statusMap[APIResponse.ResponseStatus.SUCCESS.ordinal()] = 2;
            statusMap[APIResponse.ResponseStatus.ERROR.ordinal()] = 3;
        }
    }

    /** Buttons of DashClickListener, in the order of its kinds 0-11; the last one is premium. */
    private static final int[] LINK_BUTTONS = {R.id.dash_tiktok, R.id.dash_youtube, R.id.dash_telegram,
            R.id.dash_buecher, R.id.dash_buecher_shop, R.id.dash_scan, R.id.dash_settings, R.id.dash_faecher,
            R.id.dash_strategien, R.id.dash_discord, R.id.dash_refer, R.id.dash_insta, R.id.dash_premium};

    /** Set by a tap on the daily quiz until the server's answer comes. */
    private boolean startingDailyQuiz;

    public RankingViewModel getViewModel() {
        // Activity-scoped, so its LiveData outlive this view and hand the last value to each new
        // observer.
        return new ViewModelProvider(requireActivity()).get(RankingViewModel.class);
    }

    public NavController getNavController() {
        return NavHostFragment.findNavController(this);
    }

    /** requireActivity() under the short name the dashboard code calls. */
    public final FragmentActivity U() {
        return requireActivity();
    }

    /** startActivity(intent) under the short name the dashboard code calls. */
    public final void b0(Intent intent) {
        startActivity(intent);
    }

    /** getActivity() under the short name the dashboard code calls. */
    public final FragmentActivity f() {
        return getActivity();
    }

    /** getResources() under the short name the dashboard code calls. */
    public final Resources r() {
        return getResources();
    }

    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loop covers every entry, so a button added to the array gets its listener with the
        // next kind.
        for (int kind = 0; kind < LINK_BUTTONS.length; kind++) {
            view.findViewById(LINK_BUTTONS[kind]).setOnClickListener(new DashClickListener(this, kind));
        }
        // the daily quiz is today's challenge: the server starts it once a day
        view.findViewById(R.id.dash_tagesquiz).setOnClickListener(v -> {
            // Set before the call, so the answer it triggers is not taken for a stale one.
            startingDailyQuiz = true;
            getViewModel().startChx();
        });
        // Observing delivers any answer already held. The flag check in startDailyQuiz drops it
        // unless a tap is pending.
        getViewModel().chxStart.observe(getViewLifecycleOwner(), this::startDailyQuiz);
        getViewModel().chx.observe(getViewLifecycleOwner(), response -> {
            Chx chx = response.getData();
            // Loading and failed answers carry no data and leave the previous text in place.
            if (chx != null) {
                TextView state = view.findViewById(R.id.dash_tagesquiz_state);
                // A null availability counts as not available. A missing body falls back to the
                // played text.
                state.setText(Boolean.TRUE.equals(chx.getAvailable()) ? getString(R.string.chx_open)
                        : chx.getBody() != null ? chx.getBody() : getString(R.string.chx_played));
            }
        });
        startsQuiz(view, R.id.dash_endlos, "endlos");
        startsQuiz(view, R.id.dash_minimedat, "minimedat");
        startsQuiz(view, R.id.dash_minimedatbms, "minimedatbms");
        startsQuiz(view, R.id.dash_minimedatkff, "minimedatkff");
        view.findViewById(R.id.dash_ranglisten).setOnClickListener(v -> getNavController().navigate(R.id.ranglistenFragment));
        getViewModel().responsePayload.observe(getViewLifecycleOwner(), new ObserverRouter(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the dashboard, so the daily quiz state is fresh after playing.
        getViewModel().loadChx();
    }

    /** The server's answer to a tap on the daily quiz (an answer kept from an earlier tap is not one). */
    private void startDailyQuiz(APIResponse<ChxStart> response) {
        // Without a pending tap, an answer re-delivered after view recreation would start the quiz
        // again.
        if (!startingDailyQuiz) {
            return;
        }
        // Cleared before handling, so each tap starts at most one quiz.
        startingDailyQuiz = false;
        ChxStart start = response.getData();
        if (start == null) {
            new AppAlertBuilder(requireContext()).noInternetDialog(null).show();
        } else if (Boolean.TRUE.equals(start.isChallangeAvailable())) {
            // The server's month travels with the quiz as the "month" extra.
            startActivity(QuizActivity.createIntent(requireContext(), "tagesquiz").putExtra("month", start.getMonth()));
        } else {
            Toast.makeText(requireContext(), start.getBody() != null ? start.getBody() : getString(R.string.chx_played), Toast.LENGTH_LONG).show();
        }
    }

    private void startsQuiz(View view, int buttonId, String which) {
        view.findViewById(buttonId).setOnClickListener(v -> startActivity(QuizActivity.createIntent(requireContext(), which)));
    }

    /** Shows the values the round call refreshed: the days until the next MedAT. */
    public void updateViews() {
        // requireView throws once the view is gone, so this only works while the dashboard is
        // shown.
        TextView nextMedat = requireView().findViewById(R.id.dash_nextmedat);
        nextMedat.setText(getString(R.string.dash_nextmedat, getViewModel().daysUntilNextMed()));
    }
}
