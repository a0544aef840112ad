/*
 * Runs the repository's API calls under Robolectric against a TestServer rule. Each test checks
 * the value the callback delivers and what that callback wrote to the repository's preferences.
 * The login helper collects the Boolean a UserLoginCallback hands to its lambda. The other helpers
 * go through TestServer.posted with the matching LiveData callback. The tests cover new and known
 * e-mail addresses, nick clashes, the round call's stored values and signed-out flag, the
 * once-a-day challenge, and the null results of refused, empty or failed calls.
 */
package app.quiz;

import static com.dalvelix.tmshero.TestServer.posted;
import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import appserver.AppServer;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.ChxStart;
import com.dalvelix.tmshero.RoundCall;
import com.dalvelix.tmshero.TestServer;
import com.dalvelix.tmshero.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import kotlin.Unit;

import quiz.EmailUpdateCallback;
import quiz.NickUpdateCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Response;

/** Account, round call and challenge callbacks through the repository's API against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallbacksTest {
    private static final String KEY = "API_KEY_PLACEHOLDER";
    /**
     * ts.server is the object whose accounts, links, minAppVersion and nextMedAt the assertions
     * compare against.
     */
    @Rule public final TestServer ts = new TestServer();
    private AppRepository repo;

    @Before
    public void setUp() throws Exception {
        repo = new AppRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * The result may arrive on another thread, so the list is synchronized; waitFor blocks until
     * one value is present, and only the first is returned.
     */
    private Boolean login(Call<User> call) {
        List<Boolean> results = Collections.synchronizedList(new ArrayList<>());
        call.enqueue(new UserLoginCallback(success -> {
            results.add(success);
            return Unit.INSTANCE;
        }, repo));
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    /**
     * The lambda wraps the LiveData that posted supplies in the callback under test, and the value
     * read back has that LiveData's type.
     */
    private Boolean nick(String token, String nick) {
        return posted(repo.api.setNick(KEY, token, nick), (MutableLiveData<Boolean> live) -> new NickUpdateCallback(live, repo));
    }

    private APIResponse<RoundCall> roundCall(String token, String os) {
        return posted(repo.api.getFriends(KEY, token, os), (MutableLiveData<APIResponse<RoundCall>> live) -> new RoundCallCallback(live, repo));
    }

    private User email(String address, String token) {
        return posted(repo.api.setEmail(KEY, address, token), (MutableLiveData<User> live) -> new EmailUpdateCallback(live, repo));
    }

    private ChxStart startChx(String token) {
        return posted(repo.api.startChx(KEY, "chxstart", token, true), (MutableLiveData<ChxStart> live) -> new ChxStartCallback(live, repo));
    }

    @Test
    public void aNewAddressGetsAnAccountAndThenANick() {
        // No account exists yet, so the server creates one for the new address and the callback
        // stores its token and e-mail.
        User user = email("nina@example.org", repo.getToken());
        assertTrue(user.getSuccess());
        assertEquals(ts.server.accounts.get("nina@example.org").token, repo.getToken());
        assertEquals("nina@example.org", repo.prefs.getString("newemail", ""));

        ts.account("bea@example.org", "Bea");
        // A nick that differs from an existing account's nick only in letter case is refused.
        assertFalse(nick(repo.getToken(), "bea"));
        assertTrue(nick(repo.getToken(), "Nina"));
        assertEquals("Nina", repo.prefs.getString("nick", ""));
        // An address without an @ gets success false rather than null.
        assertFalse(email("kein-mail", repo.getToken()).getSuccess());
    }

    @Test
    public void aKnownAddressAsksForThePasswordAndTheLoginStoresTheAccount() {
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        // For a known address the server answers success with an empty token, so the callback
        // stores nothing and the stored token stays empty.
        User user = email("anna@example.org", "");
        assertTrue(user.getSuccess());
        assertEquals("", user.getIdToken());
        assertEquals("", repo.getToken());

        // A wrong password yields false and leaves the token untouched; the right one stores the
        // token, nick and e-mail.
        assertFalse(login(repo.api.login(KEY, "anna@example.org", "falsch")));
        assertEquals("", repo.getToken());
        assertTrue(login(repo.api.login(KEY, "anna@example.org", "geheim")));
        assertEquals(anna.token, repo.getToken());
        assertEquals("Anna", repo.prefs.getString("nick", ""));
        assertEquals("anna@example.org", repo.prefs.getString("newemail", ""));
    }

    @Test
    public void theRoundCallStoresTheRemoteValuesAndTellsAnUnknownToken() {
        // "stale" belongs to no account, so signedout is true, yet the remote values are still
        // written to the preferences.
        APIResponse<RoundCall> answer = roundCall("stale", "Android");
        assertTrue(answer.getData().getSignedout());
        assertEquals(ts.server.minAppVersion, repo.prefs.getInt("minappversion", -1));
        assertEquals(ts.server.nextMedAt, repo.prefs.getLong("nextmedat", -1));
        assertEquals(ts.server.links.get("refSHOPkey"), repo.prefs.getString("refSHOPkey", ""));
        assertEquals(ts.server.links.get("refurlkey"), repo.prefs.getString("refurlkey", ""));

        String token = ts.account("anna@example.org", "Anna").token;
        assertFalse(roundCall(token, "Android").getData().getSignedout());
    }

    @Test
    public void theChallengeStartsOnceADay() {
        String token = ts.account("anna@example.org", "Anna").token;
        assertTrue(posted(repo.api.fetchChx(KEY, "chxinfo", token), ChxCallback::new).getAvailable());
        assertTrue(startChx(token).isChallangeAvailable());
        // 86_400_000 ms is 24 hours; the check allows 60_000 ms, one minute, of drift.
        long tomorrow = System.currentTimeMillis() + 86_400_000L;
        assertTrue(Math.abs(repo.prefs.getLong("lastchxdate", 0) - tomorrow) < 60_000);

        // Clearing the local date does not reopen the challenge: the server refuses a second start
        // on the same day, and the callback leaves lastchxdate at 0.
        repo.setLong("lastchxdate", 0);
        assertFalse(startChx(token).isChallangeAvailable());
        assertEquals(0, repo.prefs.getLong("lastchxdate", 0));
        assertFalse(posted(repo.api.fetchChx(KEY, "chxinfo", token), ChxCallback::new).getAvailable());
    }

    @Test
    public void refusedAndFailedCallsGiveNull() {
        // A login with a null e-mail is refused, and the callback passes null.
        assertNull(login(repo.api.login(KEY, null, "geheim")));
        // the network's part: a 2xx answer with no body, or with a body that has no success flag
        List<Boolean> answers = new ArrayList<>();
        UserLoginCallback callback = new UserLoginCallback(success -> {
            answers.add(success);
            return Unit.INSTANCE;
        }, repo);
        // A 2xx response with no body, and one whose "{}" body has no success flag, each give
        // null.
        callback.onResponse(null, Response.success(null));
        callback.onResponse(null, Response.success(new Gson().fromJson("{}", User.class)));
        assertEquals(Arrays.asList(null, null), answers);
        assertNull(email(null, ""));
        // A round call without an os value gives null.
        assertNull(roundCall("", null));
        assertNull(nick("unknown", "Nina"));
        assertNull(posted(repo.api.fetchChx(KEY, "chxinfo", "unknown"), ChxCallback::new));
        assertNull(startChx("unknown"));

        // With the server stopped, every call fails outright and each callback's failure path
        // posts null.
        ts.server.stop();
        assertNull(login(repo.api.login(KEY, "anna@example.org", "geheim")));
        assertNull(email("nina@example.org", ""));
        assertNull(nick("unknown", "Nina"));
        assertNull(roundCall("", "Android"));
        assertNull(posted(repo.api.fetchChx(KEY, "chxinfo", ""), ChxCallback::new));
        assertNull(startChx(""));
    }
}
