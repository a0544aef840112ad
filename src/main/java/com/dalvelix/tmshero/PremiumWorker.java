package com.dalvelix.tmshero;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import async.AsyncResult;
import callback.FutureAdapter;
import converter.JsonConverterFactory;
import http.RestClient;
import prefs.StoredValues;
import quiz.AppAPI;
import app.quiz.CallbackDispatcher;

/**
 * The stored ID token and receipt are read once in the constructor into final fields. Values
 * stored later do not reach this instance.
 */
public final class PremiumWorker extends ListenableWorker {
  public final AppAPI appApi;
  public final String newIdToken;
  public final String receipt;

  public PremiumWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);

    RestClient.Builder builder = new RestClient.Builder();
    builder.baseUrl("https://api.quizapp.example/wp-json/quizapp/v1/");
    JsonConverterFactory factory = JsonConverterFactory.create();
    builder.converterFactories.add(factory);
    Object api = builder.build().create(AppAPI.class);

    this.appApi = (AppAPI) api;
    this.newIdToken = StoredValues.get("newidtoken");
    this.receipt = StoredValues.get("receipt");
  }

  @Override
  public AsyncResult<ListenableWorker.Result> f() {
    // The returned future is completed through the CallbackDispatcher built around this worker.
    return FutureAdapter.getFuture(new CallbackDispatcher(this));
  }
}
