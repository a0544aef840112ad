/*
 * Retrofit callback for the round call. It copies the answer's optional values into the
 * repository's preferences before it posts, so observers can read the new values once the answer
 * arrives.
 */
package app.quiz;

import androidx.lifecycle.MutableLiveData;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.RoundCall;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores the remote values of the roundcall answer in the preferences (minappversion, nextmedat and
 * each link under its key) and posts the answer; a failed call or a non-2xx response posts null.
 */
public final class RoundCallCallback implements Callback<RoundCall> {
    public final MutableLiveData<APIResponse<RoundCall>> liveData;
    public final AppRepository repository;

    public RoundCallCallback(MutableLiveData<APIResponse<RoundCall>> liveData, AppRepository repository) {
        this.liveData = liveData;
        this.repository = repository;
    }

    @Override
    public void onFailure(Call<RoundCall> call, Throwable t) {
        liveData.postValue(null);
    }

    @Override
    public void onResponse(Call<RoundCall> call, Response<RoundCall> response) {
        // A non-2xx answer posts null itself, not an APIResponse, just like a failed call does, so
        // observers must check for null.
        if (!response.isSuccessful()) {
            liveData.postValue(null);
            return;
        }
        RoundCall body = response.body();
        // A 2xx answer with no body still posts SUCCESS, with null data, and writes nothing.
        if (body != null) {
            // Each value is written only when present, so an absent key leaves the earlier stored
            // value in place.
            if (body.getMinappversion() != null) {
                repository.setInt("minappversion", body.getMinappversion());
            }
            if (body.getNextmedat() != null) {
                repository.setLong("nextmedat", body.getNextmedat());
            }
            if (body.getLinks() != null) {
                for (Map.Entry<String, String> link : body.getLinks().entrySet()) {
                    // Each link is stored as a string under its own key.
                    repository.setString(link.getKey(), link.getValue());
                }
            }
        }
        // postValue is used because this callback may run off the main thread.
        liveData.postValue(new APIResponse<>(APIResponse.ResponseStatus.SUCCESS, body));
    }
}
