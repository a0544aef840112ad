/*
 * Robolectric tests that drive the settings fragment of a signed-in user and check what each row
 * stores, opens or clears. The setup signs Anna in through stored preferences and starts
 * MainActivity. Once the start's server call has stored its values, it navigates from the quizzes
 * screen to the settings screen and keeps prefs, main and settings for the tests. The helpers read
 * the fragment on top of the nav host, the about page's text and a table's summed solved counter.
 */
package com.dalvelix.tmshero;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static com.dalvelix.tmshero.WelcomeActivityTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.quiz.AppRepository;
import appserver.AppServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows of the settings screen, reached from the dashboard of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class EinstellungenFragmentTest {
    /**
     * Supplies the server accounts and the polling waitFor that this class uses for everything
     * that finishes off the main thread.
     */
    @Rule public final TestServer ts = new TestServer();

    private SharedPreferences prefs;
    private MainActivity main;
    private EinstellungenFragment settings;

    @Before
    public void openSettings() {
        prefs = AppRepository.getPrefs(RuntimeEnvironment.getApplication());
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        // commit writes synchronously, so the token and nick are stored before MainActivity is
        // built on the next line.
        prefs.edit().putString("newidtoken", anna.token).putString("nick", "Anna").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> prefs.contains("minappversion")); // the start's round call has stored its values
        main.navController.navigate(R.id.action_quizzesFragment_to_einstellungenFragment);
        waitFor(() -> current() instanceof EinstellungenFragment);
        settings = (EinstellungenFragment) current();
        // Both the stored nick and the account name are Anna, so this only checks that the name
        // reaches the screen.
        assertEquals("Anna", settings.nickTextView.getText().toString());
    }

    @Test
    public void reminderSwitchStoresItsValueAndTheDailyReminderFollowsIt() throws Exception {
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first click must turn the switch off; each getBoolean default is the opposite of the
        // value asserted, so a key that was never written fails the check.
        settings.requireView().findViewById(R.id.reminder_switch).performClick();
        assertFalse(prefs.getBoolean("remindersetting", true));
        // the daily alarm still fires: it posts nothing
        AlarmReceiver.createBroadcastIntent(1, main).send();
        // Idling the main looper lets the broadcast's receiver run before the notification is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(1));

        settings.requireView().findViewById(R.id.reminder_switch).performClick();
        assertTrue(prefs.getBoolean("remindersetting", false));
        AlarmReceiver.createBroadcastIntent(1, main).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.reminder_daily), shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());
    }

    @Test
    public void resetSetsTheSolvedCountersToZero() {
        AppRepository repository = settings.viewModel.repository;
        // Both tables are set to nonzero values directly in SQL, so a reset that skips either
        // table leaves a nonzero SUM and the wait below never ends.
        QuestionsDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("UPDATE sf SET solved = 2");
        QuestionsDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("UPDATE fl SET solved = 3");
        repository.setInt("questionsanswered", 40);

        settings.requireView().findViewById(R.id.settings_reset).performClick();
        waitForDialog(R.string.solvedreset).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled, because the reset's database writes finish after the dialog click returns.
        waitFor(() -> solved("sf") == 0 && solved("fl") == 0);
        // The reset removes the answered counter rather than storing zero.
        assertFalse(prefs.contains("questionsanswered"));
    }

    @Test
    public void restoreAsksTheStoreAndShowsTheRestoredDialog() {
        settings.requireView().findViewById(R.id.settings_restore).performClick();
        waitForDialog(R.string.restoredtext);
        waitFor(() -> settings.viewModel.billingClient.isReady());
        // A fresh test user has bought nothing, so after the restore the view model still reports
        // no premium.
        assertFalse(settings.viewModel.isPremium());
    }

    @Test
    public void manyTapsThenLongPressClearsThePreferences() {
        // Seven taps on the restore row, followed by a long press, open the full-reset dialog.
        for (int i = 0; i < 7; i++) {
            settings.requireView().findViewById(R.id.settings_restore).performClick();
        }
        settings.requireView().findViewById(R.id.settings_restore).performLongClick();
        waitForDialog(R.string.fullreset).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the full reset finishes MainActivity, and only then is every preference
        // expected to be gone.
        waitFor(main::isFinishing);
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void aboutRowsShowThePageChosenByBestimmung() {
        settings.requireView().findViewById(R.id.settings_lizenz).performClick();
        waitFor(() -> current() instanceof AboutFragment);
        assertEquals(main.getString(R.string.lizenz_text), aboutText());

        // After going back, the settings fragment is fetched again through current() instead of
        // the settings field.
        main.navController.popBackStack();
        waitFor(() -> current() instanceof EinstellungenFragment);
        current().requireView().findViewById(R.id.settings_about).performClick();
        waitFor(() -> current() instanceof AboutFragment);
        assertEquals(main.getString(R.string.ueber_text), aboutText());
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_navigation_host);
        // The nav host's primary navigation fragment is the destination currently shown.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String aboutText() {
        return ((TextView) current().requireView().findViewById(R.id.about_text)).getText().toString();
    }

    private static int solved(String table) {
        // SUM adds the solved column over every row of the named table, and try-with-resources
        // closes the cursor.
        try (Cursor cursor = QuestionsDatabase.instance.getOpenHelper().getReadableDatabase().query("SELECT SUM(solved) FROM " + table)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
