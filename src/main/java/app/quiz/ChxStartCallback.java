/*
 * Retrofit callback for starting a challenge that posts the response body, or null when the call
 * fails or the status is an error. On success it requires a non-null body and flag, and when a
 * challenge is available it saves a timestamp one day ahead before posting.
 */
package app.quiz;

import androidx.lifecycle.MutableLiveData;

import com.dalvelix.tmshero.ChxStart;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Calendar;

/**
 * Posts the response body to [livedata], or null on failure; when a challenge is available,
 * stores tomorrow's time as "lastchxdate".
 */
public final class ChxStartCallback implements Callback<ChxStart> {

  public final AppRepository store;

  public final MutableLiveData<ChxStart> livedata;

  public ChxStartCallback(
      final MutableLiveData<ChxStart> a,
        final AppRepository b) {
    super();
    this.livedata = a;
    this.store = b;
  }

  @Override
  public void onFailure(final Call<ChxStart> call,
    final Throwable th) {
    this.livedata.postValue(null);
  }

  @Override
  public void onResponse(final Call<ChxStart> call,
    final Response<ChxStart> response) {
    final ChxStartCallback chxStartCallback = this;

    if (!response.isSuccessful()) {
      chxStartCallback.livedata.postValue(null);

    } else {
      final Object obj = response.body();
      // A null body or a null availability flag throws NullPointerException here, so nothing is
      // posted for such a response.
      Intrinsics.checkNotNull(obj);
      final ChxStart chxStart = (ChxStart) obj;
      final Boolean bool = chxStart.isChallangeAvailable();
      Intrinsics.checkNotNull(bool);
      final boolean booleanValue = bool.booleanValue();
      if (booleanValue) {
        final Calendar instance = Calendar.getInstance();
        // Field 6 is DAY_OF_YEAR, so one day is added with month and year rollover; e.g. a
        // response at 10:00 stores the milliseconds of 10:00 the next day.
        instance.add(6, 1);
        final long time = instance.getTime().getTime();
        chxStartCallback.store.setLong(
          "lastchxdate", time);
      }
      chxStartCallback.livedata.postValue(response.body());

    }

  }
}
