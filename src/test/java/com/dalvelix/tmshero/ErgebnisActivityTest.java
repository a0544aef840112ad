/*
 * Robolectric tests of the result screen, reached by really ending a QuizActivity with a chosen
 * number of points. play builds the quiz, sets its correct count and finishes it, then opens
 * ErgebnisActivity with the intent the quiz started and reports a network so the upload worker can
 * run. The tests compare the screen's texts, the alarms, the preferences and the started intents
 * with the in-memory server's boards in ts.server. setUp wipes the preferences and stores Anna's
 * token before each test, so flags such as wasrated and premiumtest start unset.
 */
package com.dalvelix.tmshero;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.quiz.AppRepository;
import app.quiz.QuizController;
import app.quiz.RateDialogFragment;
import app.quiz.ResultAdBinder;
import appserver.AppServer;

import java.io.FileInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The result screen after a quiz: score upload to the server, the server's points and rank, the
 * daily reminder, the rating dialog, the free-game levels, replay, share and the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ErgebnisActivityTest {
    @Rule public final TestServer ts = new TestServer();

    private Application app;
    private SharedPreferences prefs;
    private AppServer.Account anna;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppRepository.getPrefs(app);
        // Clearing first keeps stored levels, trial games and the rating flag from leaking between
        // tests.
        prefs.edit().clear().commit();
        anna = ts.account("anna@example.org", "Anna");
        prefs.edit().putString("newidtoken", anna.token).commit();
    }

    /** Ends a quiz of the mode with the given points as the quiz screen does, and opens its result screen. */
    static ErgebnisActivity play(String mode, int points) {
        return play(QuizActivity.createIntent(RuntimeEnvironment.getApplication(), mode), points);
    }

    /** Ends the quiz that the intent starts with the given points and opens its result screen. */
    static ErgebnisActivity play(Intent start, int points) {
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, start).setup();
        // Runs the quiz's posted setup work so its view model and quiz controller are ready to be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        QuizController engine = quiz.get().quizViewModel.quizManager;
        // The points are set straight on the controller, and finish() turns them into the result
        // that the quiz hands on.
        engine.correctCount = points;
        engine.finish();
        shadowOf(Looper.getMainLooper()).idle();
        // Reusing the intent the quiz started gives the result screen exactly the extras a real
        // quiz end would.
        Intent result = shadowOf(quiz.get()).getNextStartedActivity();
        // the finished quiz screen goes away
        quiz.pause().stop().destroy();
        ErgebnisActivity ergebnis = Robolectric.buildActivity(ErgebnisActivity.class, result).setup().get();
        // the upload waits for a network connection: the device reports one
        TestServer.connect();
        return ergebnis;
    }

    private static List<WorkInfo> uploads(Context app) throws Exception {
        // get() blocks on the WorkManager future and returns every upload work item with that tag.
        return WorkManager.getInstance(app).getWorkInfosByTag("UploadPointsWorker").get();
    }

    private static String text(ErgebnisActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void shown(ErgebnisActivity a) {
        // The rank view becoming visible is the sign that the server's points and place have
        // arrived.
        waitFor(() -> a.findViewById(R.id.ergebnis_rang).getVisibility() == View.VISIBLE);
    }

    /** The controls don't overlap on the screen. */
    private static void apart(ErgebnisActivity a, int... ids) {
        // Each view's rectangle is compared with every earlier one, so each pair is checked once;
        // five ids give ten checks.
        Rect[] bounds = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View view = a.findViewById(ids[i]);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            bounds[i] = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            for (int k = 0; k < i; k++) {
                // Rect.intersects uses strict comparisons, so two views that only touch at an edge
                // still pass.
                assertFalse(bounds[k] + " " + bounds[i], Rect.intersects(bounds[k], bounds[i]));
            }
        }
    }

    private static boolean rateDialogShown(ErgebnisActivity a) {
        return a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RateDialogFragment);
    }

    @Test
    public void dailyQuizUploadsItsPointsAndShowsTheServersRank() {
        AppServer.Account ben = ts.account("ben@example.org", "Ben");
        // Ben holds 30 and Anna 18 on the daily board; Anna's 6 new points make 24, still behind
        // Ben, hence rank 2 and the ranking row at index 1.
        ts.server.score(ben, AppServer.CHX, 30, YearMonth.now());
        ts.server.score(anna, AppServer.CHX, 18, YearMonth.now());

        ErgebnisActivity a = play("tagesquiz", 6);
        shown(a);
        assertEquals(24, ts.server.ranking(AppServer.CHX, YearMonth.now()).get(1).get("score"));
        assertEquals("6", text(a, R.id.ergebnis_points));
        assertEquals("24", text(a, R.id.ergebnis_score));
        assertEquals("2", text(a, R.id.ergebnis_rang));
        apart(a, R.id.ergebnis_points_row, R.id.ergebnis_score_row, R.id.sharePic, R.id.ergebnis_again, R.id.ergebnis_done);
        // the daily reminder is set; solutions need premium
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Replay stays disabled because the user has neither premium nor a trial game.
        assertFalse(a.findViewById(R.id.ergebnis_again).isEnabled());
        // a good result asks for a rating, once
        assertTrue(rateDialogShown(a));
        assertTrue(prefs.getBoolean("wasrated", false));
        // 24 points reach the second free-game level: two trial games
        assertEquals(2, prefs.getInt("premiumtest", 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.popup_unlock).getVisibility());
        assertEquals(app.getString(R.string.gratisPremiumSpielUnlocked), text(a, R.id.popup_text));

        // With the reminder turned off, the second result must leave no alarm scheduled.
        prefs.edit().putBoolean("remindersetting", false).commit();
        ErgebnisActivity again = play("tagesquiz", 5);
        shown(again);
        // The earlier 24 plus the new 5 give 29 on the server.
        assertEquals("29", text(again, R.id.ergebnis_score));
        // wasrated was set by the first result, so the dialog is not offered again.
        assertFalse(rateDialogShown(again));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void endlessAndMiniMedatUploadTheirBestScores() {
        // Ben's 10 points stand only on the total board, so the endless result ranks first and the
        // Mini-MedAT result of 5 ranks second behind him.
        ts.server.score(ts.account("ben@example.org", "Ben"), AppServer.TOTAL, 10, YearMonth.now());

        ErgebnisActivity endless = play("endlos", 3);
        shown(endless);
        assertEquals("3", text(endless, R.id.ergebnis_score));
        assertEquals("1", text(endless, R.id.ergebnis_rang));
        assertEquals(View.VISIBLE, endless.findViewById(R.id.ergbenis_newhighscore).getVisibility());
        assertEquals(View.GONE, endless.findViewById(R.id.ergebnis_maxquestions).getVisibility());
        assertEquals(View.INVISIBLE, endless.findViewById(R.id.gratisGamePopup).getVisibility());

        ErgebnisActivity medat = play("minimedat", 5);
        shown(medat);
        assertEquals("5", text(medat, R.id.ergebnis_score));
        assertEquals("2", text(medat, R.id.ergebnis_rang));
        assertEquals(2, ts.server.place(AppServer.TOTAL, YearMonth.now(), anna));
    }

    @Test
    public void failedUploadLeavesTheRankUnknown() {
        // A token the server does not know makes it refuse the upload.
        prefs.edit().putString("newidtoken", "unbekannt").commit();
        ErgebnisActivity a = play("endlos", 4);
        // the server refused it: WorkManager will try again later
        waitFor(() -> {
            try {
                WorkInfo upload = uploads(app).get(0);
                // At least one run that has gone back to ENQUEUED means the upload was retried
                // later rather than failed for good.
                return upload.getRunAttemptCount() >= 1 && upload.getState() == WorkInfo.State.ENQUEUED;
            } catch (Exception e) {
                // get() throws checked exceptions; wrapping them fails the test instead of hiding
                // them.
                throw new AssertionError(e);
            }
        });
        // Lets the main thread handle what followed the refused run before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ts.server.ranking(AppServer.DIE, YearMonth.now()).isEmpty());
        assertEquals("4", text(a, R.id.ergebnis_points));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ergebnis_rang).getVisibility());
    }

    @Test
    public void freeGameLevelsShowTheProgressToTheNextGoal() {
        // Level 2 is already stored as reached, so passing it again must not grant trial games a
        // second time.
        prefs.edit().putInt("gratisspielpoints", 2).commit();
        ts.server.score(anna, AppServer.CHX, 10, YearMonth.now());

        // 16 points: exactly level 2, 0 % of the way to 32
        ErgebnisActivity a = play("tagesquiz", 6);
        shown(a);
        assertEquals("32", text(a, R.id.popup_ziel));
        assertEquals(0, ((ProgressBar) a.findViewById(R.id.popup_progressbar)).getProgress());
        // 20 points: a quarter of the 16 points from level 2 to 3
        ErgebnisActivity b = play("tagesquiz", 4);
        shown(b);
        assertEquals("32", text(b, R.id.popup_ziel));
        // Level 2 is at 16 and the goal is 32: (20 − 16) / (32 − 16) gives 25 %.
        assertEquals(25, ((ProgressBar) b.findViewById(R.id.popup_progressbar)).getProgress());
        // Neither the stored level nor the trial games change.
        assertEquals(2, prefs.getInt("gratisspielpoints", 0));
        assertEquals(0, prefs.getInt("premiumtest", 0));
    }

    @Test
    public void replayNeedsPremiumOrATrialGame() {
        ErgebnisActivity locked = play("endlos", 2);
        assertFalse(locked.findViewById(R.id.ergebnis_again).isEnabled());

        // One trial game allows one replay; the click uses it up, bringing the count to 0.
        prefs.edit().putInt("premiumtest", 1).commit();
        ErgebnisActivity trial = play("minimedat", 2);
        trial.findViewById(R.id.ergebnis_again).performClick();
        Intent replay = shadowOf(trial).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), replay.getComponent().getClassName());
        // The default of -1 makes a missing key fail instead of passing as zero.
        assertEquals(0, prefs.getInt("premiumtest", -1));
        assertTrue(trial.isFinishing());
    }

    @Test
    public void shareHandsThePictureToAChooser() throws Exception {
        // FileProvider keeps the folders of the first test's Application
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        ErgebnisActivity a = play("tagesquiz", 3);
        // The picture's Uri is set once the share image has been written, which happens after
        // setup.
        waitFor(() -> a.imageUri != null);
        a.findViewById(R.id.sharePic).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(a.imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(a.getCacheDir(), "share/ergebnis.png"))) {
            // All four header bytes must be read for the comparison below to mean anything.
            assertEquals(4, in.read(head));
        }
        // The file starts with the PNG signature, so a real PNG was written.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void withoutTheAdImageDoneClosesTheDailyResult() {
        // no network here: the ad image the app hands to Picasso never arrives
        ErgebnisActivity a = play("tagesquiz", 3);
        // A short idle gives posted work its chance to run; the image view still has no drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(((ImageView) a.findViewById(R.id.adImageView)).getDrawable());
        a.findViewById(R.id.ergebnis_done).performClick();
        // Without an image, the ad view stays hidden and Done finishes the screen straight away.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.adView).getVisibility());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withTheAdImageDoneShowsTheAdOnceThenCloses() {
        ErgebnisActivity a = play("tagesquiz", 3);
        // the network's part: the ad image arrives and Picasso reports it
        ImageView image = a.findViewById(R.id.adImageView);
        // The drawable takes the place of a downloaded image, and onSuccess is called as Picasso
        // would after a load.
        image.setImageDrawable(new ColorDrawable(Color.RED));
        new ResultAdBinder(a, image).onSuccess();
        // The first Done only shows the ad and keeps the screen open; the second one closes it.
        a.findViewById(R.id.ergebnis_done).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.ergebnis_done).performClick();
        assertTrue(a.isFinishing());
    }
}
