/*
 * Shows one ranking list, picked by the `welche` argument, inside a pager page. All pages of the
 * same activity share one `RankingViewModel`, obtained lazily. When the view is built, the
 * fragment sets up a vertical `RecyclerView` with a `RankAdapter` built from the ranking type and
 * the stored nick. It then starts the ranking and highscore loads and observes both results with
 * `RankingObserver` instances tied to the view's lifecycle. A month click in the adapter starts an
 * archive request whose result flows into the view model's `getArchive`. Pull-to-refresh is handed
 * to `RankingRefreshListener`.
 */
package com.dalvelix.tmshero;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quiz.AppRepository;
import app.quiz.ArchCallback;
import app.quiz.ArchObserver;
import app.quiz.RankAdapter;
import app.quiz.RankingObserver;
import app.quiz.RankingRefreshListener;
import app.quiz.RankingViewModel;
import app.quiz.SourceObserver;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;

import kotlin.Lazy;
import kotlin.LazyKt;


public final class RanglisteRecyclerViewFragment extends Fragment {

    /**
     * Resolved on the first `getViewModel()` call. Because it uses `requireActivity()`, that first
     * call must come after the fragment is attached.
     */
    public final Lazy viewModelLazy;

    public static final int DEFAULT_TAB = 0;
    public int selectedTab;
    /**
     * Taken from the `welche` argument, which `RanglistenFragment` sets to the page position. It
     * stays 0 when no arguments exist, and it is passed to `RankAdapter` as the list type.
     */
    public int rankingType;

    /** Branch of RankingObserver for each load status: 1 loading, 2 loaded, 3 failed. */
    public static final class LoadStateSwitchMap {
        /**
         * Sized to the number of enum constants and filled by ordinal. A status missing from the
         * static block keeps 0, which matches none of the branches 1 to 3.
         */
        public static final int[] $SwitchMap$com$dalvelix$tmshero$APIResponse$ResponseStatus = new int[APIResponse.ResponseStatus.values().length];

        static {
            $SwitchMap$com$dalvelix$tmshero$APIResponse$ResponseStatus[APIResponse.ResponseStatus.LOADING.ordinal()] = 1;
            $SwitchMap$com$dalvelix$tmshero$APIResponse$ResponseStatus[APIResponse.ResponseStatus.SUCCESS.ordinal()] = 2;
            $SwitchMap$com$dalvelix$tmshero$APIResponse$ResponseStatus[APIResponse.ResponseStatus.ERROR.ordinal()] = 3;
        }
    }

    public RanglisteRecyclerViewFragment() {
        super();
        // Kotlin's `lazy` runs this block at most once and caches its result for later `getValue`
        // calls.
        viewModelLazy = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                // Scoped to the activity, so every `RanglisteRecyclerViewFragment` in it gets the
                // same `RankingViewModel` instance.
                return (RankingViewModel) new ViewModelProvider(RanglisteRecyclerViewFragment.this.requireActivity()).get(RankingViewModel.class);
            }
        });

    }

    public final RankingViewModel getViewModel() {
        return (RankingViewModel) viewModelLazy.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, `rankingType` keeps its default 0. When arguments exist but lack
        // `welche`, `getInt` also yields 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Bundle args = getArguments();
            if (args == null) {
                throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
            } else {
                rankingType = args.getInt("welche");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rangliste_recycler_view, container, false);
        View view_ = view.findViewById(R.id.rangliste_recyclerview);
        RecyclerView recyclerView = (RecyclerView) view_;
        Context context = requireActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Tells `RecyclerView` that changes to the adapter's contents do not change the list's own
        // size, so it can skip a relayout.
        recyclerView.setHasFixedSize(true);
        ContextCompat.getColor(requireContext(), R.color.colorTagesquiz);
        Resources resources = getResources();
        resources.getDrawable(R.drawable.ranking_item_tagesquiz_right, null);
        int i = rankingType;
        RankAdapter adapter;
        if (i == 1) {
            ContextCompat.getColor(requireContext(), R.color.colorMiniMedAT);
            getResources().getDrawable(R.drawable.ranking_item_minimedat_right, null);

        } else if (i == 2) {
            ContextCompat.getColor(requireContext(), R.color.colorEndlos);
            getResources().getDrawable(R.drawable.ranking_item_endlos_right, null);
        }

        int i2 = rankingType;
        // The stored nick goes to the adapter together with the ranking type.
        String string = getViewModel().getNick();

        adapter =  new RankAdapter(i2, string);
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout refresh = view.findViewById(R.id.pull_to_refresh);
        LinearLayout failedView = (LinearLayout) view.findViewById(R.id.ranglisten_nointernet_view);
        LinearLayout myRanking = (LinearLayout) view.findViewById(R.id.ranking_my);
        TextView myPlace = (TextView) view.findViewById(R.id.myrank_place);
        TextView myNick = (TextView) view.findViewById(R.id.myrank_nick);
        TextView myScore = (TextView) view.findViewById(R.id.myrank_score);
        // The load starts first, and the observer attached next receives the current value of
        // `getRankings` as well as later ones. Using `getViewLifecycleOwner` drops the observer
        // when the view is destroyed, so updates never reach dead views.
        getViewModel().loadRankings();
        getViewModel().getRankings.observe(getViewLifecycleOwner(), new RankingObserver(refresh, this, failedView, myPlace, adapter));
        getViewModel().loadHighscores();
        // A second `RankingObserver`, built with another constructor, fills the user's own row
        // (place, nick, score) from the highscores.
        getViewModel().getHighscores.observe(getViewLifecycleOwner(), new RankingObserver(myRanking, myNick, this, myPlace, myScore));
        adapter.monthListener = new RankAdapter.OnMonthClickListener() {
            @Override
            public void onMonthClick(View parent, ProgressBar loading) {
                RankingViewModel viewModel = getViewModel();
                // `LOADING` is set only when the archive holds no value yet, so an archive shown
                // earlier stays visible while it reloads.
                if (viewModel.getArchive.getValue() == null) {
                    viewModel.getArchive.setValue(new APIResponse<>(APIResponse.Status.LOADING, null));
                }
                AppRepository repository = viewModel.repository;
                // Each click gets a fresh holder, which `ArchCallback` fills when the enqueued
                // request completes on its asynchronous path.
                MutableLiveData archiveData = new MutableLiveData<>();
                repository.api.requestArchive("YOUR_API_KEY", "gethsarch").enqueue(new ArchCallback(archiveData));
                // `addSource` forwards changes of `archiveData` into `getArchive` through
                // `SourceObserver`.
                viewModel.getArchive.addSource(archiveData, new SourceObserver(viewModel, archiveData, 5));
                LiveData archive = getViewModel().getArchive;
                LifecycleOwner owner = getViewLifecycleOwner();
                // `ArchObserver` receives the clicked row's progress bar along with the adapter,
                // and is tied to the view lifecycle like the other observers.
                archive.observe(owner, new ArchObserver(loading, RanglisteRecyclerViewFragment.this, adapter));
            }
        };


        // Swipe-down refresh is handled by `RankingRefreshListener`, which is given this fragment
        // and the refresh layout.
        refresh.setOnRefreshListener(new RankingRefreshListener(this, refresh));
        return view;
    }

}
