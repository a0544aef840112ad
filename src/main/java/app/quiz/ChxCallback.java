/*
 * Retrofit callback that turns a challenge request into a LiveData value: the response body on an
 * HTTP success, null on a failed call or an error status.
 */
package app.quiz;

import androidx.lifecycle.MutableLiveData;

import com.dalvelix.tmshero.Chx;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the response body to [liveData], or null on failure.
 */
public final class ChxCallback implements Callback<Chx> {

  public final MutableLiveData<Chx> liveData;

  public ChxCallback(
      final MutableLiveData<Chx> a) {
    super();
    this.liveData = a;
  }

  @Override
  public void onFailure(final Call<Chx> call,
    final Throwable th) {
    this.liveData.postValue(null);
  }

  @Override
  public void onResponse(final Call<Chx> call,
    final Response<Chx> response) {
    // postValue may be called from a background thread; observers receive the value later on the
    // main thread.
    if (!response.isSuccessful()) {
      this.liveData.postValue(null);

    } else {
      this.liveData.postValue(response.body());
    }

  }
}
