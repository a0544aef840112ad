/*
 * Posts the result of a Retrofit call for an Arch into a MutableLiveData: the body on a 2xx
 * response and null otherwise, so observers read null as failure.
 */
package app.quiz;

import androidx.lifecycle.MutableLiveData;

import com.dalvelix.tmshero.Arch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ArchCallback implements Callback<Arch> {
    public final MutableLiveData<Arch> liveData;

    public ArchCallback(MutableLiveData<Arch> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onFailure(Call<Arch> call, Throwable t) {
        liveData.postValue(null);
    }

    @Override
    public void onResponse(Call<Arch> call, Response<Arch> response) {
        if (!response.isSuccessful()) {
            liveData.postValue(null);
            return;
        }

        // A 2xx response without a body also posts null.
        liveData.postValue(response.body());
    }
}
