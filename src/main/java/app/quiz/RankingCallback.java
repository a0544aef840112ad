/*
 * Retrofit callback that hands a ranking result to a LiveData. It posts the body on a successful
 * response and null on a network failure or a non-2xx status, so observers see null for every kind
 * of failure.
 */
package app.quiz;

import androidx.lifecycle.MutableLiveData;

import com.dalvelix.tmshero.Ranking;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RankingCallback implements Callback<Ranking> {

    public final MutableLiveData<Ranking> liveData;

    public RankingCallback(MutableLiveData<Ranking> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onFailure(Call<Ranking> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // postValue may be called from any thread and delivers on the main thread. If several
        // posts arrive before delivery, observers see only the last one.
        liveData.postValue(null);
    }

    @Override
    public void onResponse(Call<Ranking> call, Response<Ranking> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (!response.isSuccessful()) {
            liveData.postValue(null);
            return;
        }
        // A successful response can still carry a null body, and that null is posted just as a
        // failure would be.
        liveData.postValue(response.body());
    }
}
