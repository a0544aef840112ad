/*
 * Checks the premium purchase flow against the test billing client and TestServer. Before each
 * test, preferences are cleared, anna is signed in, the premium screen is opened from the
 * dashboard, and the test waits for the store's price. buy taps the product and waits for
 * WorkManager work tagged PremiumWorker to be queued. It then reports a network connection and
 * waits until all that work has finished. Each test sets the purchase the store hands back with
 * setTestPurchase, and clearStore removes it afterwards: a token built by receipt for the verified
 * case, or a token the server refuses.
 */
package com.dalvelix.tmshero;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.quiz.AppRepository;
import appserver.AppServer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The premium screen: price from the store, purchase, consumption and the server's receipt check. */
@RunWith(RobolectricTestRunner.class)
public class PremiumFragmentTest {
    @Rule public final TestServer ts = new TestServer();

    private SharedPreferences prefs;
    private AppServer.Account anna;
    private PremiumFragment premium;

    @Before
    public void openPremium() {
        prefs = AppRepository.getPrefs(RuntimeEnvironment.getApplication());
        // Starts from empty preferences, so no premiumpremium flag is left over, then stores
        // anna's token and nick before MainActivity is built.
        prefs.edit().clear().commit();
        anna = ts.account("anna@example.org", "Anna");
        prefs.edit().putString("newidtoken", anna.token).putString("nick", "Anna").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.dash_premium).performClick();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_navigation_host);
        // The click's navigation is applied asynchronously, so the test polls until
        // PremiumFragment is the primary navigation fragment.
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof PremiumFragment);
        premium = (PremiumFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // the store lists the product with its price
        waitFor(() -> premium.priceText.getText().length() > 0);
    }

    @After
    public void clearStore() {
        // The test purchase is static on BillingClient, so it is cleared to keep one test's
        // purchase out of the next.
        BillingClient.setTestPurchase(null);
    }

    /** Buys premium3 and lets the receipt check run once the store answered. */
    private List<WorkInfo> buy() throws Exception {
        // Tapping the product starts the purchase, and the loading bar is visible at once.
        premium.premiumLayout.performClick();
        assertEquals(View.VISIBLE, premium.loadingBar.getVisibility());
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Polls until the purchase has queued at least one PremiumWorker. get() blocks on the
        // future, and its checked exceptions become AssertionError so they can leave the lambda.
        waitFor(() -> {
            try {
                return !work.getWorkInfosByTag("PremiumWorker").get().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The list is taken while the work still waits, so a caller can look up the first item by
        // id after it has run.
        List<WorkInfo> infos = work.getWorkInfosByTag("PremiumWorker").get();
        // the receipt check waits for a network connection: the device reports one
        TestServer.connect();
        // Then waits until every tagged work item is in a finished state, whether succeeded or
        // failed.
        waitFor(() -> {
            try {
                return work.getWorkInfosByTag("PremiumWorker").get().stream().allMatch(i -> i.getState().isFinished());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return infos;
    }

    /**
     * Builds a purchase from JSON with the given token, purchaseState 1 and acknowledged false,
     * and an empty signature.
     */
    private static Purchase purchase(String token) throws Exception {
        return new Purchase("{\"purchaseToken\":\"" + token + "\",\"purchaseState\":1,\"acknowledged\":false}", "");
    }

    /**
     * Builds a token from the nonce, a dot and the hex CRC32 of the nonce's UTF-8 bytes. The
     * rejected-receipt test instead puts forged where the checksum would be.
     */
    private static String receipt(String nonce) {
        CRC32 crc = new CRC32();
        crc.update(nonce.getBytes(StandardCharsets.UTF_8));
        return nonce + "." + Long.toHexString(crc.getValue());
    }

    @Test
    public void withoutAPurchaseTheStoreCancelsAndPremiumStaysLocked() throws Exception {
        // No test purchase is set, so the store cancels after the loading bar has shown.
        premium.premiumLayout.performClick();
        waitFor(() -> premium.loadingBar.getVisibility() == View.VISIBLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A cancelled purchase queues no PremiumWorker, and the premium flag stays unset.
        assertTrue(WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("PremiumWorker").get().isEmpty());
        assertFalse(prefs.getBoolean("premiumpremium", false));
    }

    @Test
    public void aVerifiedPurchaseUnlocksPremiumAndTheSolutions() throws Exception {
        BillingClient.setTestPurchase(purchase(receipt("order-1")));
        buy();
        waitFor(() -> prefs.getBoolean("premiumpremium", false));
        // The server's account record for anna is marked premium too.
        assertTrue(anna.premium);
        // consumed: the store has nothing left to restore
        assertTrue(premium.viewModel.billingClient.queryPurchases("inapp").getPurchasesList().isEmpty());
        waitFor(() -> premium.unlockedLayout.getVisibility() == View.VISIBLE);

        // premium opens the daily quiz's solutions on the result screen
        ErgebnisActivity result = ErgebnisActivityTest.play("tagesquiz", 3);
        assertTrue(result.findViewById(R.id.ergebnis_again).isEnabled());
        result.findViewById(R.id.ergebnis_again).performClick();
        Intent solutions = shadowOf(result).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), solutions.getComponent().getClassName());
        assertEquals("tagesquiz", solutions.getStringExtra("which"));
        // The review intent carries the question ids under qids.
        assertTrue(solutions.hasExtra("qids"));
    }

    @Test
    public void aReceiptTheServerRejectsLeavesPremiumLocked() throws Exception {
        // The token has no checksum after the dot, so the server's receipt check fails it.
        BillingClient.setTestPurchase(purchase("order-2.forged"));
        List<WorkInfo> infos = buy();
        // Drains the main looper so any effect of the failed work reaches preferences and views
        // before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("premiumpremium", false));
        assertFalse(anna.premium);
        // The first queued work item ended in FAILED, not SUCCEEDED.
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfoById(infos.get(0).getId()).get().getState());
        assertEquals(View.GONE, premium.unlockedLayout.getVisibility());
    }
}
