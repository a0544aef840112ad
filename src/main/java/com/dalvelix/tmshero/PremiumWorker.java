/*
 * WorkManager job that holds a purchase receipt and an ID token for the server API. The
 * constructor builds a Retrofit client with Gson conversion and reads both values from the input
 * data. startWork hands the worker to CallbackDispatcher, whose completer settles the future
 * WorkManager waits on.
 */
package com.dalvelix.tmshero;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;
import app.quiz.AppAPI;
import app.quiz.CallbackDispatcher;

public final class PremiumWorker extends ListenableWorker {
  public final AppAPI appApi;
  public final String newIdToken;
  public final String receipt;

  public PremiumWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);

    Retrofit.Builder builder = new Retrofit.Builder();
    // The system property tmshero.server overrides the default base URL, and Retrofit requires a
    // base URL that ends with "/".
    builder.baseUrl(System.getProperty("tmshero.server", "https://api.quizapp.example/wp-json/quizapp/v1/"));
    GsonConverterFactory factory = GsonConverterFactory.create();
    builder.addConverterFactory(factory);
    Object api = builder.build().create(AppAPI.class);

    this.appApi = (AppAPI) api;
    // Each value is null when the enqueuing code left that key out of the input data.
    this.newIdToken = workerParams.getInputData().getString("newidtoken");
    this.receipt = workerParams.getInputData().getString("receipt");
  }

  @Override
  public ListenableFuture<ListenableWorker.Result> startWork() {
    // The returned future completes only when CallbackDispatcher sets a Result or a failure on the
    // completer it is given.
    return CallbackToFutureAdapter.getFuture(new CallbackDispatcher(this));
  }
}
