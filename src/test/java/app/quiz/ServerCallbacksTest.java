/*
 * These tests send requests through AppRepository's Retrofit API to the server that the TestServer
 * rule runs, and check what each callback type makes of the replies. Uploads go through worker,
 * which hands a callback a CallbackToFutureAdapter completer and waits for the WorkManager Result.
 * Reads go through TestServer.posted, which returns what the callback delivered, or null. The
 * cases covered are rankings and personal places, the monthly archive, refused and unreachable
 * calls, receipt checks, and grading of answer sheets. The grading case uses execute directly,
 * with no callback.
 */
package app.quiz;

import static com.dalvelix.tmshero.TestServer.posted;
import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker.Result;

import appserver.AppServer;

import com.dalvelix.tmshero.Arch;
import com.dalvelix.tmshero.MyHighscores;
import com.dalvelix.tmshero.QuestResult;
import com.dalvelix.tmshero.Rank;
import com.dalvelix.tmshero.Ranking;
import com.dalvelix.tmshero.Success;
import com.dalvelix.tmshero.TestServer;
import com.google.common.util.concurrent.ListenableFuture;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;

/** Rankings, archive, uploads, receipts and Book+ grading through the repository's API and the callbacks against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallbacksTest {
    /**
     * Gives each test a server with accounts, whose tokens the requests carry; ts.server is also
     * stopped and filled directly.
     */
    @Rule public final TestServer ts = new TestServer();

    /**
     * Builds a new AppRepository on each call and returns its API.
     */
    private AppAPI api() throws Exception {
        return new AppRepository(RuntimeEnvironment.getApplication()).api;
    }

    /**
     * Runs a call the way a ListenableWorker would. The callback factory gets the completer, the
     * call is enqueued, and the method blocks until the future holds a Result. "upload" is only
     * the label that getFuture requires.
     */
    private static Result worker(Call<Success> call, Function<CallbackToFutureAdapter.Completer<Result>, Callback<Success>> callback) throws Exception {
        ListenableFuture<Result> future = CallbackToFutureAdapter.getFuture(completer -> {
            call.enqueue(callback.apply(completer));
            return "upload";
        });
        waitFor(future::isDone);
        return future.get();
    }

    /**
     * Flattens a ranking to "Nick score;" entries so order and values can be checked in one
     * string.
     */
    private static String nicksAndScores(List<Rank> ranks) {
        StringBuilder text = new StringBuilder();
        for (Rank rank : ranks) text.append(rank.getNick()).append(' ').append(rank.getScore()).append(';');
        return text.toString();
    }

    @Test
    public void uploadedScoresMakeTheRankingsAndMyPlaces() throws Exception {
        AppAPI api = api();
        AppServer.Account anna = ts.account("anna@example.org", "Anna"), ben = ts.account("ben@example.org", "Ben");
        AppServer.Account noNick = ts.account("x@example.org", null);
        // Anna's 70 and later 50 leave her at 70, so the ranking keeps the best score. The 99 from
        // the account without a nick never appears. The die score goes up through SuccessCallback
        // rather than SuccessResultCallback.
        assertEquals(Result.success(), worker(api.submitScore("YOUR_API_KEY", "rank", anna.token, "modeTotal", 70), SuccessResultCallback::new));
        worker(api.submitScore("YOUR_API_KEY", "rank", anna.token, "modeTotal", 50), SuccessResultCallback::new);
        worker(api.submitScore("YOUR_API_KEY", "rank", ben.token, "modeTotal", 80), SuccessResultCallback::new);
        worker(api.submitScore("YOUR_API_KEY", "rank", noNick.token, "modeTotal", 99), SuccessResultCallback::new);
        worker(api.submitScore("YOUR_API_KEY", "rank", ben.token, "modeDie", 12), SuccessCallback::new);
        // Anna's 30 sent with an empty month and her 25 sent with the current month add up to her
        // 55 in the challenge ranking, so an empty month counts as the current one.
        assertEquals(Result.success(), worker(api.submitMonthlyPoints("YOUR_API_KEY", "chx", anna.token, 30, ""), SuccessWorkerCallback::new));
        worker(api.submitMonthlyPoints("YOUR_API_KEY", "chx", anna.token, 25, YearMonth.now().toString()), SuccessWorkerCallback::new);
        worker(api.submitMonthlyPoints("YOUR_API_KEY", "chx", ben.token, 55, ""), SuccessWorkerCallback::new);

        Ranking ranking = posted(api.getRanking("API_KEY_PLACEHOLDER", "geths"), RankingCallback::new);
        assertEquals("Ben 80;Anna 70;", nicksAndScores(ranking.getTotal()));
        assertEquals("Anna 55;Ben 55;", nicksAndScores(ranking.getChallange()));
        assertEquals("Ben 12;", nicksAndScores(ranking.getDie()));

        // Order of the values: challenge points and rank, total and rank, die score and rank. Anna
        // is first in the challenge, second in total behind Ben's 80, and has 0 and 0 for die,
        // where she never scored.
        MyHighscores mine = posted(api.getMyHighscores("API_KEY_PLACEHOLDER", "myhs", anna.token), HighscoresCallback::new);
        assertEquals(List.of(55, 1, 70, 2, 0, 0), Arrays.asList(mine.getChallange(), mine.getChxrank(), mine.getTotal(),
                mine.getTotalrank(), mine.getDie(), mine.getDierank()));
    }

    @Test
    public void theArchiveListsPastMonthsNewestFirst() throws Exception {
        AppServer.Account anna = ts.account("anna@example.org", "Anna"), ben = ts.account("ben@example.org", "Ben");
        YearMonth now = YearMonth.now();
        // Scores are placed straight on the server for two past months and the current one. The
        // archive leaves out the current month (Ben's 90), lists the newest month first, and sorts
        // each month by score.
        ts.server.score(anna, AppServer.CHX, 40, now.minusMonths(2));
        ts.server.score(ben, AppServer.CHX, 20, now.minusMonths(1));
        ts.server.score(anna, AppServer.CHX, 30, now.minusMonths(1));
        ts.server.score(ben, AppServer.CHX, 90, now);

        Arch arch = posted(api().requestArchive("YOUR_API_KEY", "gethsarch"), ArchCallback::new);
        // Month labels use German month names with the year, as the server's archive sends them.
        DateTimeFormatter label = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMANY);
        assertEquals(List.of(label.format(now.minusMonths(1)), label.format(now.minusMonths(2))), arch.getMonths());
        assertEquals("Anna 30;Ben 20;", nicksAndScores(arch.getRecords().get(0)));
        assertEquals("Anna 40;", nicksAndScores(arch.getRecords().get(1)));
    }

    @Test
    public void refusedAndFailedCallsGiveNullOrRetryAndARefusedScoreFails() throws Exception {
        AppAPI api = api();
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        // An unknown action or an unknown token makes each read callback give null rather than a
        // partial object.
        assertNull(posted(api.getRanking("API_KEY_PLACEHOLDER", "nope"), RankingCallback::new));
        assertNull(posted(api.getMyHighscores("API_KEY_PLACEHOLDER", "myhs", "unknown"), HighscoresCallback::new));
        assertNull(posted(api.requestArchive("YOUR_API_KEY", "nope"), ArchCallback::new));
        // A score from an unknown token comes back as retry through SuccessCallback. An unknown
        // mode comes back as failure through SuccessResultCallback.
        assertEquals(Result.retry(), worker(api.submitScore("YOUR_API_KEY", "rank", "unknown", "modeDie", 3), SuccessCallback::new));
        assertEquals(Result.failure(), worker(api.submitScore("YOUR_API_KEY", "rank", anna.token, "modeX", 3), SuccessResultCallback::new));

        // With the server stopped, every read gives null and every upload asks for a retry,
        // including the one that succeeded before.
        ts.server.stop();
        assertNull(posted(api.getRanking("API_KEY_PLACEHOLDER", "geths"), RankingCallback::new));
        assertNull(posted(api.getMyHighscores("API_KEY_PLACEHOLDER", "myhs", anna.token), HighscoresCallback::new));
        assertNull(posted(api.requestArchive("YOUR_API_KEY", "gethsarch"), ArchCallback::new));
        assertEquals(Result.retry(), worker(api.submitMonthlyPoints("YOUR_API_KEY", "chx", anna.token, 1, ""), SuccessWorkerCallback::new));
        assertEquals(Result.retry(), worker(api.submitScore("YOUR_API_KEY", "rank", anna.token, "modeDie", 1), SuccessResultCallback::new));
    }

    @Test
    public void aValidReceiptMakesItsAccountPremium() throws Exception {
        AppAPI api = api();
        AppServer.Account anna = ts.account("anna@example.org", "Anna"), ben = ts.account("ben@example.org", "Ben");
        // The receipt is the order id, a dot, and the hex CRC32 of that id, which the server
        // accepts for Anna. Ben is refused both the same receipt and a different one, and stays
        // non-premium.
        CRC32 crc = new CRC32();
        crc.update("order-1".getBytes(StandardCharsets.UTF_8));
        String receipt = "order-1." + Long.toHexString(crc.getValue());
        assertEquals(Result.success(), worker(api.verifyReceipt("YOUR_API_KEY", "purchase", anna.token, "Android", receipt), SuccessCallback::new));
        assertTrue(anna.premium);
        assertEquals(Result.failure(), worker(api.verifyReceipt("YOUR_API_KEY", "purchase", ben.token, "Android", receipt), SuccessCallback::new));
        assertEquals(Result.failure(), worker(api.verifyReceipt("YOUR_API_KEY", "purchase", ben.token, "Android", "order-2.1a2b"), SuccessCallback::new));
        assertFalse(ben.premium);
    }

    @Test
    public void bookAnswersAreGradedAgainstTheSolutions() throws Exception {
        AppAPI api = api();
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        // execute runs the call synchronously, so bodies and status codes are read without a
        // callback.
        assertEquals(4, (int) api.fetchQuestInfo("YOUR_API_KEY", "b1-emotionen").execute().body().getCount());

        // Right answers come back as sent. Wrong or empty ones are replaced by the solution in
        // lower case: "B" becomes "bd" and "0" becomes "e". Two of four right gives "50%".
        QuestResult result = api.submitAnswers("YOUR_API_KEY", "b1-emotionen", List.of("AC", "B", "0", "ACD"), anna.token).execute().body();
        assertEquals(List.of("AC", "bd", "e", "ACD"), result.getCorrected());
        assertEquals("50%", result.percCorrectFormat());
        result = api.submitAnswers("YOUR_API_KEY", "b1-emotionen", List.of("AC", "BD", "E", "ACD"), anna.token).execute().body();
        assertEquals(4, result.correct());
        assertEquals("75%", result.percFormat());
        // An unknown quest name gives HTTP 404.
        assertEquals(404, api.fetchQuestInfo("YOUR_API_KEY", "none").execute().code());
    }
}
