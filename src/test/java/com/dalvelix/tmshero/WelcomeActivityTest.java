/*
 * Robolectric tests of WelcomeActivity's onboarding steps against the AppServer that the
 * TestServer rule starts for each test. A test either follows the launch from MainActivity when no
 * token is stored, or starts WelcomeActivity at one step through the startedfor extra. It then
 * drives the WelcomeFragment on screen with submit() and answers AlertDialogs with waitForDialog()
 * and typePassword(). Results are checked on both sides: the server's Account fields and the
 * SharedPreferences the app writes.
 */
package com.dalvelix.tmshero;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.tabs.TabLayout;

import app.quiz.AppRepository;
import app.quiz.WinSliderFragment;
import appserver.AppServer;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Onboarding and account steps of WelcomeActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule public final TestServer ts = new TestServer();

    private SharedPreferences prefs;

    @Before
    public void readPrefs() {
        // These are the preferences the app stores its token, e-mail and nick in; the tests read
        // them to check what a step saved.
        prefs = AppRepository.getPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newUserGoesThroughEmailAndNickAndLandsOnTheDashboard() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With nothing stored, MainActivity is expected to start WelcomeActivity at once.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started).setup().get();

        current(welcome).nextButton.performClick();
        // current() is called again on each check, because every step brings a new fragment.
        waitFor(() -> "setemail".equals(current(welcome).step));
        // The e-mail step shows the three-page win slider, the first page with the daily challenge.
        assertEquals(3, ((TabLayout) current(welcome).requireView().findViewById(R.id.welcome_win_slider_tab)).getTabCount());
        // The looper clock is moved on by a second, so posts delayed on the main looper run before
        // the slider's first page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WinSliderFragment page = (WinSliderFragment) current(welcome).getChildFragmentManager().getFragments().get(0);
        assertEquals(welcome.getString(R.string.slider_1_title), ((TextView) page.requireView().findViewById(R.id.win_slider_title)).getText().toString());
        submit(welcome, "neu@example.org");
        waitFor(() -> "setnick".equals(current(welcome).step));
        // call-cdb registered the new e-mail with a random password and no nick. Accounts are
        // keyed by the lower-cased e-mail.
        AppServer.Account account = ts.server.accounts.get("neu@example.org");
        assertEquals(account.token, prefs.getString("newidtoken", ""));
        assertEquals("neu@example.org", prefs.getString("newemail", ""));

        submit(welcome, "Neuling");
        waitFor(welcome::isFinishing);
        assertEquals("Neuling", account.nick);
        assertEquals("Neuling", prefs.getString("nick", ""));

        // Pausing and resuming MainActivity mimics the return from WelcomeActivity. Afterwards the
        // dashboard destination and the new nick are expected.
        main.pause().resume();
        assertEquals(R.id.quizzesFragment, main.get().navController.getCurrentDestination().getId());
        assertEquals("Neuling", main.get().mainViewModel.getNick());
    }

    @Test
    public void knownEmailAsksForThePasswordAndSignsIn() {
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        WelcomeActivity welcome = start("setemail");

        submit(welcome, "anna@example.org");
        // A wrong password makes login answer success false, so the wrong-password dialog appears
        // and no token is stored.
        typePassword(waitForDialog(R.string.logintext), "falsch");
        waitForDialog(R.string.wrongpwtext);
        assertEquals("", prefs.getString("newidtoken", ""));

        // The login starts over from the e-mail, which brings up the password dialog again.
        submit(welcome, "anna@example.org");
        typePassword(waitForDialog(R.string.logintext), "geheim");
        waitFor(() -> "setnick".equals(current(welcome).step));
        assertEquals(anna.token, prefs.getString("newidtoken", ""));
        assertEquals("anna@example.org", prefs.getString("newemail", ""));
        // The nick comes from the login answer and is also put into the input of the nick step.
        assertEquals("Anna", prefs.getString("nick", ""));
        assertEquals("Anna", current(welcome).input.getText().toString());

        // The nick is kept as it is: the step closes without a request.
        current(welcome).nextButton.performClick();
        waitFor(welcome::isFinishing);
    }

    @Test
    public void takenNickShowsItsDialog() {
        ts.account("anna@example.org", "Anna");
        AppServer.Account bob = ts.account("bob@example.org", null);
        // commit writes the token synchronously, before the activity that reads it is built.
        prefs.edit().putString("newidtoken", bob.token).commit();
        WelcomeActivity welcome = start("setnick");

        // AppServer compares nicks ignoring case, so anna collides with another account's Anna and
        // bob keeps no nick.
        submit(welcome, "anna");
        waitForDialog(R.string.nick_invalid);
        assertNull(bob.nick);
        assertFalse(welcome.isFinishing());
        assertEquals(View.VISIBLE, current(welcome).nextButton.getVisibility());
    }

    @Test
    public void emptyOrInvalidEmailShowsItsDialog() {
        WelcomeActivity welcome = start("setemail");

        submit(welcome, "");
        waitForDialog(R.string.enter_email);

        submit(welcome, "keine-adresse");
        AlertDialog dialog = waitForDialog(R.string.email_trash);
        // Once the neutral button closes the dialog, the step must be usable again: next button
        // shown, loading bar hidden.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(View.VISIBLE, current(welcome).nextButton.getVisibility());
        assertEquals(View.GONE, current(welcome).loadingBar.getVisibility());
    }

    @Test
    public void unreachableServerShowsTheNoInternetDialog() throws Exception {
        // Port 0 yields a free port. The socket closes at the end of the try, so nothing listens
        // there and connections to that address are refused. This overrides the address the rule
        // set, and the rule clears the property afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(AppServer.PROPERTY, "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        WelcomeActivity welcome = start("setemail");

        submit(welcome, "neu@example.org");
        waitForDialog(R.string.no_internetconnection_explanation);
        assertFalse(welcome.isFinishing());
    }

    private static WelcomeActivity start(String startedFor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("startedfor", startedFor);
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /**
     * The step on screen is the primary navigation fragment in the nav host's child fragment
     * manager.
     */
    static WelcomeFragment current(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.welcome_navhost);
        return (WelcomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static void submit(WelcomeActivity welcome, String text) {
        current(welcome).input.setText(text);
        current(welcome).nextButton.performClick();
    }

    /** Waits until the latest dialog shows the given message and returns it. */
    static AlertDialog waitForDialog(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        // isShowing keeps an earlier, closed dialog with the same message from matching. The
        // message is read from the platform's android.R.id.message view.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void typePassword(AlertDialog dialog, String password) {
        // The password field is the first EditText found depth-first in the dialog's window.
        editText(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches depth-first in child order and returns null when the subtree has no EditText.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
