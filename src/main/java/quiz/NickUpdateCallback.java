/*
 * Handles the response to a nick-update request. Observers of loginResult receive true or false
 * from the body's success flag, or null when the call failed or returned an unsuccessful status. A
 * true result also saves the returned nick under the "nick" key.
 */
package quiz;

import androidx.lifecycle.MutableLiveData;

import app.quiz.AppRepository;

import com.dalvelix.tmshero.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

// stores the returned nick on success and posts the result
public final class NickUpdateCallback implements Callback<User> {
    public final MutableLiveData<Boolean> loginResult;
    public final AppRepository prefs;

    public NickUpdateCallback(MutableLiveData<Boolean> loginResult, AppRepository prefs) {
        this.loginResult = loginResult;
        this.prefs = prefs;
    }

    @Override
    public void onResponse(Call<User> call, Response<User> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Non-2xx responses post null, the same as a network failure, so observers cannot tell the
        // two apart.
        if (!response.isSuccessful()) {
            loginResult.postValue(null);
            return;
        }
        User nickBody = response.body();
        // A successful response with no body or no success flag throws here instead of posting
        // anything.
        Intrinsics.checkNotNull(nickBody);
        Boolean success = nickBody.getSuccess();
        Intrinsics.checkNotNull(success);
        if (success) {
            prefs.setString("nick", response.body().getNick());
        }
        loginResult.postValue(response.body().getSuccess());
    }

    @Override
    public void onFailure(Call<User> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        loginResult.postValue(null);
    }
}
