/*
 * Posts the result of a Retrofit highscores call into a MutableLiveData: the body on a 2xx
 * response, and null on a network error or any other status.
 */
package app.quiz;

import androidx.lifecycle.MutableLiveData;

import com.dalvelix.tmshero.MyHighscores;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class HighscoresCallback implements Callback<MyHighscores> {
    public final MutableLiveData<MyHighscores> liveData;

    public HighscoresCallback(MutableLiveData<MyHighscores> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onFailure(Call<MyHighscores> call, Throwable t) {
        // handle failure to retrieve highscores

        liveData.postValue(null);
    }

    @Override
    public void onResponse(Call<MyHighscores> call, Response<MyHighscores> response) {
        if (!response.isSuccessful()) {
            liveData.postValue(null);
            return;
        }

        // A 2xx response with no body also posts null, so observers see it as they would see an
        // error.
        liveData.postValue(response.body());
    }
}
