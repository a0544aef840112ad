/*
 * Robolectric tests of the rankings screen opened from MainActivity's dashboard, run against the
 * AppServer that the TestServer rule starts fresh for each test and that seed() fills. Each test
 * calls openRankings() first, which sets main, and then page(tab) to get one pager page. nicks()
 * reads the ranks the adapter holds, places() reads the place labels of the rows laid out, and
 * text() reads a single label. Server answers reach the views through the main looper, so every
 * check first polls with waitFor.
 */
package com.dalvelix.tmshero;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.quiz.AppRepository;
import app.quiz.RankAdapter;
import appserver.AppServer;

import java.lang.reflect.Field;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rankings: tabs per mode from the server, my place, pull to refresh, the monthly archive, no internet. */
@RunWith(RobolectricTestRunner.class)
public class RanglistenTest {
    /**
     * A new AppServer is started for each test and stopped afterwards, so every test starts from
     * only the scores seed() adds.
     */
    @Rule public final TestServer ts = new TestServer();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test. AppServer also answers for YearMonth.now() because its month field
     * stays null, so the seeded scores land on the boards the app asks for.
     */
    private final YearMonth month = YearMonth.now();
    private AppServer.Account anna;
    private MainActivity main;

    @Before
    public void seed() {
        anna = ts.account("anna@example.org", "Anna");
        AppServer.Account bert = ts.account("bert@example.org", "Bert");
        AppServer.Account carl = ts.account("carl@example.org", "Carl");
        // CHX this month is Bert 50, Anna 30 and Carl 10, so the daily tab reads Bert, Anna, Carl,
        // and Anna holds place 2 with score 30.
        ts.server.score(anna, AppServer.CHX, 30, month);
        ts.server.score(bert, AppServer.CHX, 50, month);
        ts.server.score(carl, AppServer.CHX, 10, month);
        // TOTAL has only two players, Anna 70 ahead of Bert 20. Carl has no score there, which the
        // second tab's count of two relies on.
        ts.server.score(anna, AppServer.TOTAL, 70, month);
        ts.server.score(bert, AppServer.TOTAL, 20, month);
        // Last month's CHX board (Bert 40, Anna 20) is the only past month and is used only by the
        // archive test.
        ts.server.score(bert, AppServer.CHX, 40, month.minusMonths(1));
        ts.server.score(anna, AppServer.CHX, 20, month.minusMonths(1));
        // The stored token makes the app's requests authenticate as Anna, so the own-place row
        // shows her.
        AppRepository.getPrefs(app).edit().putString("newidtoken", anna.token).putString("nick", "Anna").apply();
    }

    /**
     * Builds MainActivity through setup(), clicks the dashboard entry and idles the looper so the
     * navigation runs. It stores the activity in main, which page() reads.
     */
    private View openRankings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.dash_ranglisten).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.ranglisten_viewpager);
    }

    /** The page of the pager for the tab, once its view exists. */
    private View page(int tab) {
        ViewPager2 pager = main.findViewById(R.id.ranglisten_viewpager);
        pager.setCurrentItem(tab, false);
        // Two levels of primary navigation fragments lead to the fragment whose child fragment
        // manager holds the pager's pages.
        Fragment host = main.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
        List<View> found = new ArrayList<>();
        waitFor(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                // A page counts only once it exists for this ranking type and has its view.
                // ViewPager2 may create it later than setCurrentItem, so waitFor repeats the
                // search.
                if (f instanceof RanglisteRecyclerViewFragment && ((RanglisteRecyclerViewFragment) f).rankingType == tab && f.getView() != null) {
                    found.add(f.getView());
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static List<String> nicks(View page) {
        RankAdapter adapter = (RankAdapter) ((RecyclerView) page.findViewById(R.id.rangliste_recyclerview)).getAdapter();
        List<String> nicks = new ArrayList<>();
        // These are the ranks submitted to the adapter's differ, so all of them count even when
        // not every row is laid out.
        for (com.dalvelix.tmshero.Rank rank : adapter.getDiffer().getCurrentList()) {
            nicks.add(rank.getNick());
        }
        return nicks;
    }

    /** The places the rows on screen show. */
    private static List<String> places(View page) {
        RecyclerView list = page.findViewById(R.id.rangliste_recyclerview);
        List<String> places = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Other holder types, such as the month row, are skipped, so only player rows give
            // places.
            if (holder instanceof RankAdapter.RankViewHolder) {
                places.add(((RankAdapter.RankViewHolder) holder).place.getText().toString());
            }
        }
        return places;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsItsModeInTheServersOrderWithMyPlace() {
        openRankings();
        View daily = page(0);
        // The list and the own-score label are polled together, so no assertion below runs on a
        // half-filled page.
        waitFor(() -> nicks(daily).size() == 3 && text(daily, R.id.myrank_score).equals("30"));
        assertEquals(List.of("Bert", "Anna", "Carl"), nicks(daily));
        // below the month row, whatever the number of players
        waitFor(() -> places(daily).size() == 3);
        assertEquals(List.of("1", "2", "3"), places(daily));
        // Place 2 is 1 plus the one player above Anna's 30, which is Bert with 50.
        assertEquals("2", text(daily, R.id.myrank_place));
        assertEquals("Anna", text(daily, R.id.myrank_nick));
        assertEquals(View.VISIBLE, daily.findViewById(R.id.ranking_my).getVisibility());

        View miniMedAt = page(1);
        waitFor(() -> nicks(miniMedAt).size() == 2);
        assertEquals(List.of("Anna", "Bert"), nicks(miniMedAt));
        waitFor(() -> places(miniMedAt).size() == 2);
        assertEquals(List.of("1", "2"), places(miniMedAt));
    }

    @Test
    public void pullToRefreshReloadsTheRanking() throws Exception {
        openRankings();
        View daily = page(0);
        waitFor(() -> nicks(daily).size() == 3);
        ts.server.score(ts.account("dora@example.org", "Dora"), AppServer.CHX, 99, month);
        SwipeRefreshLayout refresh = daily.findViewById(R.id.pull_to_refresh);
        // SwipeRefreshLayout's private listener field is read by reflection and called directly in
        // place of a swipe gesture. A rename of that field in the library breaks this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> nicks(daily).size() == 4);
        assertEquals("Dora", nicks(daily).get(0));
        // Anna drops to place 3, behind Dora with 99 and Bert with 50.
        assertEquals("3", text(daily, R.id.myrank_place));
    }

    @Test
    public void theArchiveShowsAPastMonthsList() {
        openRankings();
        View daily = page(0);
        RecyclerView list = daily.findViewById(R.id.rangliste_recyclerview);
        // The month button is a row inside the recycler view, so it is looked up there once the
        // list has loaded.
        waitFor(() -> nicks(daily).size() == 3 && list.findViewById(R.id.month_button) != null);
        list.findViewById(R.id.month_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView months = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, months.getCount());
        shadowOf(months).performItemClick(1);
        // After the choice, the list shows last month's CHX board: Bert 40, then Anna 20.
        waitFor(() -> nicks(daily).size() == 2);
        assertEquals(List.of("Bert", "Anna"), nicks(daily));
        waitFor(() -> ((TextView) list.findViewById(R.id.monat)).getText().toString().equals(months.getItemAtPosition(1)));
    }

    @Test
    public void withTheServerStoppedTheNoInternetViewShows() {
        // Stopping the HTTP server before the screen opens makes every ranking request fail.
        ts.server.stop();
        openRankings();
        View daily = page(0);
        waitFor(() -> daily.findViewById(R.id.ranglisten_nointernet_view).getVisibility() == View.VISIBLE);
        assertEquals(0, nicks(daily).size());
    }
}
