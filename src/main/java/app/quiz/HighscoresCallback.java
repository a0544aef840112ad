package app.quiz;

import androidx.lifecycle.t_2;

import com.dalvelix.tmshero.MyHighscores;

import http.Call;
import http.Callback;
import http.Response;

/**
 * Publishes the highscores body to the live data; a failed call or a non-2xx response publishes
 * null.
 */
public final class HighscoresCallback implements Callback<MyHighscores> {
    public final t_2<MyHighscores> liveData;

    public HighscoresCallback(t_2<MyHighscores> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onFailure(Call<MyHighscores> call, Throwable t) {
        // handle failure to retrieve highscores

        liveData.j(null);
    }

    @Override
    public void onResponse(Call<MyHighscores> call, Response<MyHighscores> response) {
        if (!response.isSuccessful()) {
            liveData.j(null);
            return;
        }
        MyHighscores body = (response.body);

        liveData.j(body);
    }
}
