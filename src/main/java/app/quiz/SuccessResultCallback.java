/*
 * Completes a WorkManager result future from a Retrofit call that returns Success. Network errors
 * and non-2xx responses give Retry, while a 2xx response gives Success only when its body flag is
 * TRUE and Failure otherwise.
 */
package app.quiz;

import androidx.work.ListenableWorker;

import com.dalvelix.tmshero.Success;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SuccessResultCallback implements Callback<Success> {
    public final CallbackToFutureAdapter.Completer<ListenableWorker.Result> callback;
    public SuccessResultCallback(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        this.callback = completer;
    }

    @Override
    public void onFailure(Call<Success> call, Throwable t) {
        // Retry asks WorkManager to run the work again later.
        callback.set(new ListenableWorker.Result.Retry());
    }

    @Override
    public void onResponse(Call<Success> call, Response<Success> response) {
        CallbackToFutureAdapter.Completer<ListenableWorker.Result> resultCallback = callback;
        if (!response.isSuccessful()) {
            resultCallback.set(new ListenableWorker.Result.Retry());
            return;
        }
        Success body = response.body();
        // A null body or a null success flag counts as false, so it ends the work as Failure
        // rather than Retry.
        boolean success = body != null && Boolean.TRUE.equals(body.getSuccess());
        if (success) {
            resultCallback.set(new ListenableWorker.Result.Success());   // mark as success
        } else {
            resultCallback.set(new ListenableWorker.Result.Failure());   // mark as failure
        }
    }
}
