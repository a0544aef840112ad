/*
 * Swipe-to-refresh handler that asks the fragment's view model to reload both rankings and
 * highscores; the stored refreshLayout is not read here.
 */
package app.quiz;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvelix.tmshero.RanglisteRecyclerViewFragment;

public final class RankingRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final RanglisteRecyclerViewFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public RankingRefreshListener(RanglisteRecyclerViewFragment fragment, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        fragment.getViewModel().loadRankings();
        fragment.getViewModel().loadHighscores();
    }
}
