package com.dalvelix.tmshero;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import appserver.AppServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Shared test helper: runs the server stand-in (appserver.AppServer) for each test, with tmshero.server
 * pointing at it, gives each test's view models its own Application, and waits for answers by idling the
 * main looper.
 */
public final class TestServer extends ExternalResource {
    public AppServer server;

    @Override
    protected void before() throws Exception {
        // Starting the server also sets tmshero.server, so the app under test sends its requests
        // here from the first call on.
        server = AppServer.start();
        // lifecycle keeps the first test's Application in a static factory; view models of later tests would get it.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // Clearing the static instance makes the next getInstance build a new factory around the
        // current test's Application.
        factory.set(null, null);
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared after every test, which also removes an address a test set itself, so the next
        // test starts from the server's own.
        System.clearProperty(AppServer.PROPERTY);
    }

    /** An account with password "geheim" and the given nick (null for none); its token is account.token. */
    public AppServer.Account account(String email, String nick) {
        return server.register(email, "geheim", nick);
    }

    /** Idles the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the callbacks already posted to the main thread, so the condition sees
            // their effects. A condition met on the last pass still succeeds, because it is
            // checked before the deadline.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // The short sleep gives the HTTP threads time to answer before the next idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Plays the device's part: the active network is connected and validated, and the callbacks
     * registered for it (WorkManager's, for work that needs a connection) hear of it.
     */
    public static void connect() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        // Only callbacks registered before this call are told about the network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // onAvailable comes first, then the capabilities, so a listener sees the network
            // before it sees it validated.
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    /** Runs the call with the callback made for a fresh live data and returns the first value it posts (null too). */
    public static <T, V> V posted(Call<T> call, Function<MutableLiveData<V>, Callback<T>> callback) {
        MutableLiveData<V> liveData = new MutableLiveData<>();
        List<V> seen = new ArrayList<>();
        // The observer records every value, null included. A fresh live data has no value, so
        // nothing is recorded until the callback posts.
        liveData.observeForever(seen::add);
        call.enqueue(callback.apply(liveData));
        waitFor(() -> !seen.isEmpty());
        // Only the first value counts; later posts are ignored.
        return seen.get(0);
    }
}
