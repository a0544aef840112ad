package app.quiz;

import com.dalvelix.tmshero.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

/**
 * The callback for the user request.
 * The callback receives the success flag of the response, or null when the request fails.
 */
public final class UserLoginCallback implements Callback<com.dalvelix.tmshero.User> {
    /**
     * Receives null for a transport failure or a non-2xx response; otherwise it receives the
     * body's success flag.
     */
    public final Function1<Boolean, Unit> callback;
    public final AppRepository prefs;

    @SuppressWarnings("unchecked")
    public UserLoginCallback(Function1<? super Boolean, Unit> callback, AppRepository prefs) {
        this.callback = (Function1<Boolean, Unit>) callback;
        this.prefs = prefs;
    }

    @Override
    public void onFailure(Call<User> call, Throwable t) {
        callback.invoke(null);
    }

    @Override
    public void onResponse(Call<User> call, Response<User> response) {
        if (!response.isSuccessful()) {
            callback.invoke(null);
            return;
        }
        // A successful response without a body or without the success flag is reported as
        // null, like a failure.
        User body = response.body();
        if (body == null || body.getSuccess() == null) {
            callback.invoke(null);
            return;
        }

        if (body.getSuccess()) {
            // store the returned token, nick and e-mail
            String idToken = body.getIdToken();
            Intrinsics.checkNotNull(idToken);
            // The keys are written one after another, so a failure on nick or email leaves the new
            // token already stored.
            prefs.setString("newidtoken", idToken);
            String nick = body.getNick();
            Intrinsics.checkNotNull(nick);
            prefs.setString("nick", nick);
            String email = body.getEmail();
            Intrinsics.checkNotNull(email);
            prefs.setString("newemail", email);
        }
        callback.invoke(body.getSuccess());
    }
}
