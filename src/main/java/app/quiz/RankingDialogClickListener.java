/*
 * Handles a choice in the rankings dialog. Index 0 asks the fragment's view model to reload
 * rankings and highscores; any later index hands one stored month list and its label to the
 * RankAdapter.
 */
package app.quiz;

import android.content.DialogInterface;

import com.dalvelix.tmshero.RanglisteRecyclerViewFragment;

import java.util.List;

public final class RankingDialogClickListener implements DialogInterface.OnClickListener {
    public final RanglisteRecyclerViewFragment fragment;
    public final RankAdapter rankingAdapter;
    public final List items;
    public final List labels;

    public RankingDialogClickListener(RanglisteRecyclerViewFragment fragment, RankAdapter rankingAdapter, List items, List labels) {
        this.fragment = fragment;
        this.rankingAdapter = rankingAdapter;
        this.items = items;
        this.labels = labels;
    }

    @Override
    public final void onClick(DialogInterface di, int li) {
        final var fragment = this.fragment;
        final var rankingAdapter = this.rankingAdapter;
        final var items = this.items;
        final var labels = this.labels;
        // labels is offset by one from items because index 0 is the reload entry; for example,
        // choice 2 submits items.get(1) titled labels.get(2), and an index past either list throws
        // IndexOutOfBoundsException.
        if (li == 0) {
            fragment.getViewModel().loadRankings();
            fragment.getViewModel().loadHighscores();
        } else rankingAdapter.submitMonthList((List) items.get(li - 1),
                (String) labels.get(li));
    }
}
