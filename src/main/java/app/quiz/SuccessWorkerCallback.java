/*
 * Completes a WorkManager result future from a Retrofit call that returns Success, with the same
 * mapping as SuccessResultCallback: errors and non-2xx responses give Retry, and a 2xx response
 * gives Success or Failure by its body flag.
 */
package app.quiz;

import androidx.work.ListenableWorker;

import com.dalvelix.tmshero.Success;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SuccessWorkerCallback implements Callback<Success> {
    public final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;
    public SuccessWorkerCallback(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        this.completer = completer;
    }

    @Override
    public void onFailure(Call<Success> call, Throwable t) {
        completer.set(new ListenableWorker.Result.Retry());
    }

    @Override
    public void onResponse(Call<Success> call, Response<Success> response) {
        CallbackToFutureAdapter.Completer<ListenableWorker.Result> resultCompleter = completer;
        if (!response.isSuccessful()) {
            resultCompleter.set(new ListenableWorker.Result.Retry());
            return;
        }
        Success body = response.body();
        // Only Boolean.TRUE succeeds; a null body, a null flag or false all give Failure, which
        // WorkManager does not retry.
        boolean success = body != null && Boolean.TRUE.equals(body.getSuccess());
        if (success) {
            resultCompleter.set(new ListenableWorker.Result.Success());
        } else {
            resultCompleter.set(new ListenableWorker.Result.Failure());
        }

    }
}
