package app.quiz;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the body of a Book+ request to the handler on the main thread (the handler navigates and
 * shows dialogs), or null when the request failed or the server answered with an error. Retrofit
 * calls back on the main thread only where it detects Android's VM, so the answer is posted there.
 */
public final class QuestCallback<T> implements Callback<T> {
    public final Function1<Object, Object> handler;
    /**
     * Bound to the main looper when created, so this callback may be built on any thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public QuestCallback(Function1<?, ?> handler) {
        // Unchecked cast: the handler must accept a T or null, because both are passed to it.
        this.handler = (Function1<Object, Object>) handler;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A non-2xx answer hands over null just like a failure, so the handler cannot tell the two
        // apart.
        T body = response.isSuccessful() ? response.body() : null;
        mainThread.post(() -> handler.invoke(body));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        mainThread.post(() -> handler.invoke(null));
    }
}
