/*
 * Drives MainActivity under Robolectric against the TestServer rule to check the friends web page
 * and the referral screen. Each test stores an ID token through launch, builds the activity, then
 * navigates or clicks. It reads the destination on screen through current, which first drains the
 * main looper so that pending navigation and posted work have run. The friends tests read the
 * shadow WebView's last loaded URL and call its WebViewClient callbacks by hand. The referral test
 * compares what the screen shows and starts with the links held by ts.server.
 */
package com.dalvelix.tmshero;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.quiz.AppRepository;
import appserver.AppServer;

import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The friends page and the referral screen. */
@RunWith(RobolectricTestRunner.class)
public class FriendsReferTest {
    /**
     * Each test gets its own server from this rule, with accounts and a links map that the
     * assertions read back through ts.server.
     */
    @Rule public final TestServer ts = new TestServer();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The token goes in under the key the app reads at start, before the activity is built, so
     * setup sees it. The given intent is retargeted to MainActivity but keeps its action and data,
     * which lets a deep-link test pass a VIEW intent through the same helper.
     */
    private MainActivity launch(String token, Intent intent) {
        AppRepository.getPrefs(app).edit().putString("newidtoken", token).apply();
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup().get();
    }

    /**
     * Drains the main looper so that a navigate call or click has been applied. It then goes from
     * the nav host in main_navigation_host to its child manager's primary navigation fragment,
     * which is the destination on screen.
     */
    private static Fragment current(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_navigation_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void friendsPageLoadsTheTokenUrlFadesInAndRefreshReloadsIt() {
        // The token holds a space and a plus so the expected URL shows form encoding of the query:
        // the space becomes + and the plus becomes %2B.
        MainActivity main = launch("a b+c", new Intent());
        main.navController.navigate(R.id.friendsFragment);
        FriendsFragment friends = (FriendsFragment) current(main);
        ShadowWebView web = shadowOf(friends.binding.webView);
        String url = "https://www.appserver.example/freunde/?idtoken=a+b%2Bc";
        assertEquals(url, web.getLastLoadedUrl());

        // an image or script of the page that fails leaves the page to show
        web.getWebViewClient().onReceivedError(friends.binding.webView, request(false), null);
        // A failed sub-resource (request(false)) is reported before onPageFinished, and the page
        // must still end up visible with the refresh button hidden.
        web.getWebViewClient().onPageFinished(friends.binding.webView, url);
        assertEquals(View.VISIBLE, friends.binding.webView.getVisibility());
        assertEquals(View.GONE, friends.binding.refreshButton.getVisibility());

        // A host-lookup failure as the WebView reports it for a page it cannot reach.
        WebResourceError error = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // Only this main-frame error, unlike the earlier sub-resource one, makes the refresh
        // button appear.
        web.getWebViewClient().onReceivedError(friends.binding.webView, request(true), error);
        assertEquals(View.VISIBLE, friends.binding.refreshButton.getVisibility());
        // Loading another URL first means the next assertion can only pass if the refresh click
        // loaded the friends URL again.
        friends.binding.webView.loadUrl("about:blank");
        friends.binding.refreshButton.performClick();
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(View.GONE, friends.binding.refreshButton.getVisibility());
    }

    /** A request of the page (main frame) or of one of its parts, as the WebView reports it. */
    private WebResourceRequest request(boolean mainFrame) {
        // Implements the interface with a dynamic proxy. getUrl returns the friends page URI,
        // every boolean method (isForMainFrame among them) returns mainFrame, and every other
        // method returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://www.appserver.example/freunde/")
                        : method.getReturnType() == boolean.class ? mainFrame : null);
    }

    @Test
    public void friendsLinkOpensThePageWithTheTokenAppended() {
        // A VIEW intent with a friends link opens the friends page at start. The token is added to
        // the link's existing query with an ampersand, not a second question mark.
        MainActivity main = launch("tok", new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.appserver.example/freunde/?verify=123")));
        FriendsFragment friends = (FriendsFragment) current(main);
        assertEquals("https://www.appserver.example/freunde/?verify=123&idtoken=tok",
                shadowOf(friends.binding.webView).getLastLoadedUrl());
    }

    @Test
    public void referralScreenShowsAndSharesTheLinkAndGoesBack() {
        // A real server account gives a token the app's start call accepts, so the dashboard gets
        // server data.
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        MainActivity main = launch(anna.token, new Intent());
        // The referral screen shows a link the server sent, so the test waits for the view model's
        // payload before opening it.
        waitFor(() -> main.mainViewModel.responsePayload.getValue() != null);
        main.findViewById(R.id.dash_refer).performClick();
        ReferFragment refer = (ReferFragment) current(main);
        // refurlkey is the key under which the server's links map holds the referral link.
        String link = ts.server.links.get("refurlkey");
        View view = refer.requireView();
        assertEquals(link, ((TextView) view.findViewById(R.id.refer_link)).getText().toString());

        // Share starts a chooser; the ACTION_SEND intent sits inside it as EXTRA_INTENT and
        // carries refer_share_text formatted with the link.
        view.findViewById(R.id.refer_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.refer_share_text, link), send.getStringExtra(Intent.EXTRA_TEXT));

        view.findViewById(R.id.refer_shop).performClick();
        assertEquals(Uri.parse(ts.server.links.get("refSHOPkey")), shadowOf(main).getNextStartedActivity().getData());
        // without a stored shop link no app takes the tap, and the screen stays
        AppRepository.getPrefs(app).edit().remove("refSHOPkey").apply();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves. The assertion below shows the tap is absorbed and no activity is
        // recorded as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        view.findViewById(R.id.refer_shop).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Back returns to the dashboard destination quizzesFragment. Here current is called only
        // to drain the looper.
        view.findViewById(R.id.refer_back).performClick();
        current(main);
        assertEquals(R.id.quizzesFragment, main.navController.getCurrentDestination().getId());
    }
}
