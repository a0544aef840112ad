/*
 * Runs MainActivity end to end under Robolectric against the TestServer rule. It covers start
 * routing for new and signed-in users, the dashboard buttons, the daily quiz, the minimum-version
 * gate, the signed-out flow through WelcomeActivity, the database loading dialog and the alarm
 * notification. Most tests store a token, build the activity, then poll with TestServer.waitFor
 * until the server's answer has reached the views, because that answer arrives asynchronously. The
 * idle helper drains the main looper after clicks, navigation and broadcasts. Fields on ts.server
 * are set before launch to shape what the first server call returns.
 */
package com.dalvelix.tmshero;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.quiz.AppRepository;
import appserver.AppServer;

import java.time.Duration;
import java.time.Instant;
import java.time.YearMonth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, dashboard, update gate, signed-out dialog, database dialog and reminders. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fields such as nextMedAt, minAppVersion and month are set on ts.server before launch so that
     * the app's first call already sees them.
     */
    @Rule public final TestServer ts = new TestServer();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stores the token before building so that setup reads it; newUserLandsOnOnboarding shows that
     * an empty token is treated as no signed-in user.
     */
    private MainActivity launch(String token) {
        AppRepository.getPrefs(app).edit().putString("newidtoken", token).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the tasks queued on the main looper, so a click, a navigation or a broadcast has taken
     * effect before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newUserLandsOnOnboarding() {
        // With no token, the activity starts WelcomeActivity with startedfor set to onboarding.
        MainActivity main = launch("");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("onboarding", started.getStringExtra("startedfor"));
    }

    @Test
    public void signedInUserSeesTheDashboardAndItsButtonsNavigate() {
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        // The next exam date is set ten days ahead, so the dashboard text is dash_nextmedat
        // formatted with 10.
        ts.server.nextMedAt = Instant.now().plus(Duration.ofDays(10)).toEpochMilli();
        MainActivity main = launch(anna.token);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(R.id.quizzesFragment, main.navController.getCurrentDestination().getId());
        TextView nextMedat = main.findViewById(R.id.dash_nextmedat);
        // The text stays empty until the server's answer has been applied.
        waitFor(() -> nextMedat.getText().length() > 0);
        assertEquals(app.getString(R.string.dash_nextmedat, 10), nextMedat.getText().toString());

        // Each pair is a dashboard button and the navigation destination it should open.
        int[][] destinations = {{R.id.dash_settings, R.id.einstellungenFragment}, {R.id.dash_faecher, R.id.faecherFragment},
                {R.id.dash_refer, R.id.referFragment}, {R.id.dash_scan, R.id.scanFragment},
                {R.id.dash_premium, R.id.premiumFragment}, {R.id.dash_ranglisten, R.id.ranglistenFragment}};
        for (int[] button : destinations) {
            main.findViewById(button[0]).performClick();
            idle();
            assertEquals(button[1], main.navController.getCurrentDestination().getId());
            // Popping back after each check makes every button be clicked from the dashboard.
            main.navController.popBackStack();
            idle();
        }

        // These are the values each quiz button passes as the which extra, in the same order as
        // quizButtons.
        String[] which = {"endlos", "minimedat", "minimedatbms", "minimedatkff"};
        int[] quizButtons = {R.id.dash_endlos, R.id.dash_minimedat, R.id.dash_minimedatbms, R.id.dash_minimedatkff};
        for (int i = 0; i < quizButtons.length; i++) {
            main.findViewById(quizButtons[i]).performClick();
            Intent quiz = shadowOf(main).getNextStartedActivity();
            assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
            assertEquals(which[i], quiz.getStringExtra("which"));
        }

        // The link buttons open what the round call stored.
        main.findViewById(R.id.dash_discord).performClick();
        // The Discord button views the URI that the server's links map holds under refDISCORDkey.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(ts.server.links.get("refDISCORDkey")), link.getData());
    }

    @Test
    public void dailyQuizStartsOnceADayAndCountsForTheMonthItStartedIn() {
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        // The server is made to report last, the previous month, while anna already has 18 points
        // in the current month. The two months can then be told apart in the rankings.
        YearMonth last = YearMonth.now().minusMonths(1);
        ts.server.score(anna, AppServer.CHX, 18, YearMonth.now());
        ts.server.month = last; // just before the month turns on the server
        AppRepository.getPrefs(app).edit().putString("newidtoken", anna.token).apply();
        // The controller is kept so the activity can be paused and resumed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView state = main.findViewById(R.id.dash_tagesquiz_state);
        // chx_open appears once the server's daily-quiz state has arrived; before that the tap
        // would not start a quiz.
        waitFor(() -> app.getString(R.string.chx_open).equals(state.getText().toString()));
        main.findViewById(R.id.dash_tagesquiz).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals("tagesquiz", quiz.getStringExtra("which"));
        // The quiz intent carries the month the server reported when the quiz started, here last.
        assertEquals(last.toString(), quiz.getStringExtra("month"));

        // played after the turn: the points count for the month it started in
        ts.server.month = null;
        // The server has just been reset to the current month, so the booking below shows that the
        // result follows the month stored in the quiz intent. ErgebnisActivityTest.play is given
        // that intent and 6.
        ErgebnisActivity result = ErgebnisActivityTest.play(quiz, 6);
        waitFor(() -> result.findViewById(R.id.ergebnis_rang).getVisibility() == View.VISIBLE);
        assertEquals("6", ((TextView) result.findViewById(R.id.ergebnis_points)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.ergebnis_rang)).getText().toString());
        // The ranking for last now holds 6, while the current month keeps its 18.
        assertEquals(6, ts.server.ranking(AppServer.CHX, last).get(0).get("score"));
        assertEquals(18, ts.server.ranking(AppServer.CHX, YearMonth.now()).get(0).get("score"));

        // a second tap the same day starts nothing and says so
        main.findViewById(R.id.dash_tagesquiz).performClick();
        // The second tap that day gets the chx_played toast, and the assertion after it confirms
        // that no quiz was started.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.chx_played), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // shown again, the dashboard tells it too
        controller.pause().resume();
        // After pause and resume, the dashboard shows chx_played as its state.
        waitFor(() -> app.getString(R.string.chx_played).equals(state.getText().toString()));
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpdateScreenUntilItIsNoLongerNeeded() {
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        // One above the app's own appversion resource forces the update gate.
        ts.server.minAppVersion = app.getResources().getInteger(R.integer.appversion) + 1;
        MainActivity main = launch(anna.token);
        // Once the server's answer arrives, the activity finishes and starts UpdateActivity.
        waitFor(main::isFinishing);
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());

        // The stored minimum now stops the next start right away.
        MainActivity again = launch(anna.token);
        // The second launch is already finishing right after setup, with no wait, because the
        // minimum from the first answer was stored.
        assertTrue(again.isFinishing());

        // With the minimum lowered to 1, UpdateActivity is built from the same intent and finishes
        // on its own once it has checked again.
        ts.server.minAppVersion = 1;
        UpdateActivity updateActivity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        waitFor(updateActivity::isFinishing);
    }

    @Test
    public void unknownTokenShowsTheSignedOutDialogWhichLeadsToSignIn() {
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        // The stored token is one the server does not know, together with the e-mail that anna's
        // account was made with.
        AppRepository.getPrefs(app).edit().putString("newemail", "anna@example.org").putString("newidtoken", "abgelaufen").apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The signed-out dialog appears only after the server has rejected the token.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.signedout_text), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button leads to WelcomeActivity with startedfor set to setemail.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("setemail", started.getStringExtra("startedfor"));
        // Pausing and stopping the dashboard, as when another activity covers it, lets restart
        // later bring back this same instance.
        controller.pause().stop();

        // the same e-mail asks the server again, which wants the password
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started).setup().get();
        // Entering the same e-mail makes the server ask for the password in the logintext dialog.
        // The setnick step follows, and its next button ends WelcomeActivity.
        WelcomeActivityTest.submit(welcome, "anna@example.org");
        WelcomeActivityTest.typePassword(WelcomeActivityTest.waitForDialog(R.string.logintext), "geheim");
        waitFor(() -> "setnick".equals(WelcomeActivityTest.current(welcome).step));
        WelcomeActivityTest.current(welcome).nextButton.performClick();
        waitFor(welcome::isFinishing);

        // back on the same dashboard: it is refreshed, and made again it shows no dialog
        Dialog lastShown = ShadowDialog.getLatestDialog();
        // After restart and resume, the next-exam text is filled again, which shows the refreshed
        // dashboard reached the server.
        controller.restart().resume();
        TextView nextMedat = main.findViewById(R.id.dash_nextmedat);
        waitFor(() -> nextMedat.getText().length() > 0);
        // A trip to the rankings and back shows the dashboard again, and the latest dialog must
        // still be the one seen before.
        main.findViewById(R.id.dash_ranglisten).performClick();
        idle();
        main.navController.popBackStack();
        idle();
        assertEquals(lastShown, ShadowDialog.getLatestDialog());
        // Signing in again replaced the unknown token with anna's real one.
        assertEquals(anna.token, AppRepository.getPrefs(app).getString("newidtoken", ""));
    }

    @Test
    public void databaseBroadcastShowsAndHidesTheLoadingDialog() {
        MainActivity main = launch("");
        // The action is the package name with database appended. With show set to true it opens
        // the loading dialog, and the same action without the extra closes that dialog.
        main.sendBroadcast(new Intent(main.getPackageName() + "database").putExtra("show", true));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        main.sendBroadcast(new Intent(main.getPackageName() + "database"));
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alarmPostsItsReminderThatOpensTheApp() throws Exception {
        // createBroadcastIntent returns a PendingIntent for alarm 2; its saved intent is what the
        // alarm would deliver to the receiver.
        Intent alarm = shadowOf(AlarmReceiver.createBroadcastIntent(2, app)).getSavedIntent();
        // The receiver is called directly, as the alarm would call it.
        new AlarmReceiver().onReceive(app, alarm);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 2, on the App.AM_CHANNEL channel, with the
        // reminder_am text.
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals(App.AM_CHANNEL, notification.getChannelId());
        assertEquals(app.getString(R.string.reminder_am), shadowOf(notification).getContentText().toString());
        // Tapping it opens MainActivity with target set to 2, the same number the alarm was
        // created with.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(2, opens.getIntExtra("target", 0));
    }
}
