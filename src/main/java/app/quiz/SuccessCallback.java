/*
 * Turns a Retrofit call into a WorkManager result by completing a CallbackToFutureAdapter
 * completer. A failed call or an HTTP error status completes with retry; a successful status
 * completes with success only when the body's success flag is true.
 */
package app.quiz;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.dalvelix.tmshero.Success;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completes the worker's future: retry on failure, success or failure depending on the response body.
 */
public final class SuccessCallback implements Callback<Success> {
  public final CallbackToFutureAdapter.Completer<ListenableWorker.Result> callback;

  @Override
  public void onFailure(final Call<Success> call,
    final Throwable th) {
    final ListenableWorker.Result retry = new ListenableWorker.Result.Retry();
    // set resolves the worker's future; the completer accepts only the first value set.
    this.callback.set(
      retry);
  }

  @Override
  public void onResponse(final Call<Success> call,
    final Response<Success> response) {
    final SuccessCallback successCallback = this;
    final CallbackToFutureAdapter.Completer<ListenableWorker.Result> callback = successCallback.callback;
    if (!response.isSuccessful()) {
      final ListenableWorker.Result retry = new ListenableWorker.Result.Retry();
      callback.set(
        retry);

    } else {
      final Success body = response.body();
      // Defaults to false, so a null body or a null flag counts as failure rather than retry; e.g.
      // a successful status whose flag is null or false yields Failure.
      boolean success = false;
      if (body != null) {
        final Boolean bool = body.getSuccess();
        if (bool != null) {
          success = bool.booleanValue();
        }
      }
      if (success) {
        final ListenableWorker.Result success1 = new ListenableWorker.Result.Success();
        callback.set(
          success1);

      } else {
        final ListenableWorker.Result failure = new ListenableWorker.Result.Failure();
        callback.set(
          failure);
      }
    }

  }

  public SuccessCallback(
      final CallbackToFutureAdapter.Completer<ListenableWorker.Result> result) {
    super();
    this.callback = result;
  }
}
