/*
 * Observer for ranking responses that runs in one of two roles fixed by its constructor: kind 0
 * fills the ranking list and finds the user in it, and kind 1 fills the row with the user's own
 * score. Both map the response status through the fragment's LoadStateSwitchMap to 1, 2 or 3. The
 * views are kept as Object because each role stores different types in them. The roles share the
 * fragment's selectedTab: kind 0 writes the user's list position there, and kind 1 shows it in
 * place of the server rank when it is positive.
 */
package app.quiz;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.MyHighscores;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.RanglisteRecyclerViewFragment;
import com.dalvelix.tmshero.Rank;
import com.dalvelix.tmshero.Ranking;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RankingObserver implements Observer {

  public final int kind;
  /**
   * Kind 0 holds the SwipeRefreshLayout here and the RankAdapter in secondaryView; kind 1 holds
   * two TextViews, the rank here and the score in secondaryView.
   */
  public final Object primaryView;
  public final RanglisteRecyclerViewFragment fragment;
  public final LinearLayout statusLayout;
  public final TextView rankView;
  public final Object secondaryView;

  @Override
  public final void onChanged(final Object o) {
    switch (kind) {
      case 0:
        final SwipeRefreshLayout $pullToRefresh = (SwipeRefreshLayout) primaryView;
        final RanglisteRecyclerViewFragment rankingFragment = fragment;
        final LinearLayout $statusLayout = statusLayout;
        final TextView $rankView = rankView;
        final RankAdapter $rankingAdapter = (RankAdapter) secondaryView;
        final APIResponse apiResponse = (APIResponse) o;
        final int defaultTab = RanglisteRecyclerViewFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter($pullToRefresh, "$pullToRefresh");
        Intrinsics.checkNotNullParameter(rankingFragment, "this$0");
        Intrinsics.checkNotNullParameter($rankingAdapter, "$rankingAdapter");
        final APIResponse.ResponseStatus status = (apiResponse == null) ? null : apiResponse.getStatus();
        // A null response or status gives -1, which matches no branch, so nothing changes.
        final int n = (status == null) ? -1 : RanglisteRecyclerViewFragment.LoadStateSwitchMap.$SwitchMap$com$dalvelix$tmshero$APIResponse$ResponseStatus[status.ordinal()];
        if (n == 1) {
          $pullToRefresh.setRefreshing(true);
          return;
        }
        if (n == 2) {
          final int rankingType = rankingFragment.rankingType;
          List<Rank> list;
          // rankingType picks the list: 0 uses getChallange, 1 getTotal and 2 getDie. Any other
          // type leaves list null, and the not-null check below then throws, as it does when the
          // data is missing.
          if (rankingType != 0) {
            if (rankingType != 1) {
              if (rankingType != 2) {
                list = null;
              } else {
                final Ranking ranking = (Ranking) apiResponse.getData();
                list = (List<Rank>) ((ranking == null) ? null : ranking.getDie());
              }
            } else {
              final Ranking ranking2 = (Ranking) apiResponse.getData();
              list = (List<Rank>) ((ranking2 == null) ? null : ranking2.getTotal());
            }
          } else {
            final Ranking ranking3 = (Ranking) apiResponse.getData();
            list = (List<Rank>) ((ranking3 == null) ? null : ranking3.getChallange());
          }
          $statusLayout.setVisibility(8);
          Intrinsics.checkNotNull(list);
          // A list without the user leaves no position from an earlier load behind.
          rankingFragment.selectedTab = 0;
          for (final Rank rank : list) {
            if (Intrinsics.areEqual(rank.getNick(), rankingFragment.getViewModel().getNick())) {
              // Positions shown to the user are one-based while rang stores the zero-based index,
              // so a user fifth in the list gets selectedTab 5 and rang 4.
              rankingFragment.selectedTab = list.indexOf(rank) + 1;
              $rankView.setText(String.valueOf(rankingFragment.selectedTab));
            }
            rank.setRang(list.indexOf(rank));
          }
          final String currentMonthName = $rankingAdapter.currentMonthName();
          Intrinsics.checkNotNullExpressionValue(currentMonthName, "fun submitList(list: Lis\u2026er.submitList(list)\n    }");
          // The adapter receives the list with rang already set, together with a month name taken
          // from the adapter itself.
          $rankingAdapter.submitMonthList(list, currentMonthName);
          $pullToRefresh.setRefreshing(false);
          return;
        }
        if (n == 3) {
          // Case 3 shows the status layout and stops the spinner without submitting a list, so the
          // adapter keeps its previous entries.
          $statusLayout.setVisibility(0);
          $pullToRefresh.setRefreshing(false);
          return;
        }
        return;
      default:
        final LinearLayout $statusLayout2 = statusLayout;
        final TextView $rankView2 = rankView;
        final RanglisteRecyclerViewFragment rankingFragment2 = fragment;
        final TextView $myNumber1 = (TextView) primaryView;
        final TextView $myNumber2 = (TextView) secondaryView;
        final APIResponse response = (APIResponse) o;
        final int defaultTab2 = RanglisteRecyclerViewFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter(rankingFragment2, "this$0");
        final APIResponse.ResponseStatus status2 = (response == null) ? null : response.getStatus();
        final int n2 = (status2 == null) ? -1 : RanglisteRecyclerViewFragment.LoadStateSwitchMap.$SwitchMap$com$dalvelix$tmshero$APIResponse$ResponseStatus[status2.ordinal()];
        if (n2 == 1) {
          // Here case 1 hides the row instead of starting a spinner, and case 3 hides it too; only
          // case 2 with data shows it.
          $statusLayout2.setVisibility(8);
          return;
        }
        if (n2 == 2) {
          // The nick is set before the data check, so a response without data still shows the name
          // but leaves the row's visibility unchanged.
          $rankView2.setText(rankingFragment2.getViewModel().getNick());
          if (response.getData() != null) {
            final int rankingType2 = rankingFragment2.rankingType;
            // rankingType selects the background and the MyHighscores pair: 0 uses getChxrank and
            // getChallange, 1 getTotalrank and getTotal, and 2 getDierank and getDie. Other types
            // keep the old background and numbers but still show the row.
            if (rankingType2 != 0) {
              if (rankingType2 != 1) {
                if (rankingType2 == 2) {
                  $statusLayout2.setBackground(ResourcesCompat.getDrawable(rankingFragment2.getResources(), R.drawable.myranking_item_endlos, null));
                  $myNumber1.setText(String.valueOf(((MyHighscores)response.getData()).getDierank()));
                  $myNumber2.setText(String.valueOf(((MyHighscores)response.getData()).getDie()));
                }
              } else {
                $statusLayout2.setBackground(ResourcesCompat.getDrawable(rankingFragment2.getResources(), R.drawable.myranking_item_minimedat, null));
                $myNumber1.setText(String.valueOf(((MyHighscores)response.getData()).getTotalrank()));
                $myNumber2.setText(String.valueOf(((MyHighscores)response.getData()).getTotal()));
              }
            } else {
              $statusLayout2.setBackground(ResourcesCompat.getDrawable(rankingFragment2.getResources(), R.drawable.myranking_item_tagesquiz, null));
              $myNumber1.setText(String.valueOf(((MyHighscores)response.getData()).getChxrank()));
              $myNumber2.setText(String.valueOf(((MyHighscores)response.getData()).getChallange()));
            }
            final int selectedTab = rankingFragment2.selectedTab;
            // A positive position found by kind 0 overrides the server rank: a server rank of 12
            // with list position 5 shows 5. This holds only when kind 0 has already processed the
            // list.
            if (selectedTab > 0) {
              $myNumber1.setText(String.valueOf(selectedTab));
            }
            $statusLayout2.setVisibility(0);
            return;
          }
        }
        else if (n2 == 3) {
          $statusLayout2.setVisibility(8);
          return;
        }
        return;
    }
  }

  public RankingObserver(final SwipeRefreshLayout $pullToRefresh, final RanglisteRecyclerViewFragment fragment, final LinearLayout $statusLayout, final TextView $rankView, final RankAdapter $rankingAdapter) {
    this.kind = 0;
    this.primaryView = $pullToRefresh;
    this.fragment = fragment;
    this.statusLayout = $statusLayout;
    this.rankView = $rankView;
    this.secondaryView = $rankingAdapter;
  }
  
  public RankingObserver(final LinearLayout statusLayout, final TextView rankView, final RanglisteRecyclerViewFragment fragment, final TextView primaryView, final TextView secondaryView) {

    this.kind = 1;
    this.statusLayout = statusLayout;
    this.rankView = rankView;
    this.fragment = fragment;
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
  }
}
