package quiz;

import androidx.lifecycle.MutableLiveData;

import app.quiz.AppRepository;

import com.dalvelix.tmshero.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the e-mail step (call-cdb): when the server accepts the address and hands out a token,
 * the token, the e-mail and the nick are stored; the answer is posted either way. A failed call or
 * a non-2xx response posts null.
 */
public final class EmailUpdateCallback implements Callback<User> {
    public final MutableLiveData<User> liveData;
    public final AppRepository prefs;

    public EmailUpdateCallback(MutableLiveData<User> liveData, AppRepository prefs) {
        this.liveData = liveData;
        this.prefs = prefs;
    }

    @Override
    public void onFailure(Call<User> call, Throwable t) {
        liveData.postValue(null);
    }

    @Override
    public void onResponse(Call<User> call, Response<User> response) {
        if (!response.isSuccessful()) {
            liveData.postValue(null);
            return;
        }
        User body = response.body();
        // An empty token means the address belongs to another account: the password dialog follows.
        if (body != null && Boolean.TRUE.equals(body.getSuccess()) && body.getIdToken() != null && !body.getIdToken().isEmpty()) {
            // Nothing is stored unless the token is non-empty, so a known address leaves the
            // stored sign-in untouched.
            prefs.setString("newidtoken", body.getIdToken());
            prefs.setString("newemail", body.getEmail());
            // A missing nick keeps the nick stored earlier.
            if (body.getNick() != null) {
                prefs.setString("nick", body.getNick());
            }
        }
        // A rejected answer is posted too, so observers must check success and the token. A 2xx
        // answer without a body posts null.
        liveData.postValue(body);
    }
}
