/*
 * Runs as a WorkManager ListenableWorker. The constructor builds a Retrofit client for AppAPI and
 * copies the four input values into final fields. startWork hands a CallbackDispatcher holding
 * this worker to CallbackToFutureAdapter, and the returned future completes once the dispatcher's
 * completer is set.
 */
package com.dalvelix.tmshero;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import app.quiz.CallbackDispatcher;
import app.quiz.AppAPI;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Uploads the points of a finished quiz (input data newidtoken, points, mode, month; tag
 * "UploadPointsWorker"). CallbackDispatcher picks the server call for the mode.
 */
public final class UploadPointsWorker extends ListenableWorker {
  public final AppAPI appApi;
  public final String newIdToken;
  public final int points;
  public final String mode;
  public final String month;

  public UploadPointsWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);

    // The system property "tmshero.server" overrides the base URL; without it the built-in default
    // is used.
    this.appApi = new Retrofit.Builder()
        .baseUrl(System.getProperty("tmshero.server", "https://api.quizapp.example/wp-json/quizapp/v1/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(AppAPI.class);
    Data input = workerParams.getInputData();
    // Data.getString gives null for an absent key, so newIdToken, mode and month may be null.
    this.newIdToken = input.getString("newidtoken");
    // A missing points value becomes 0.
    this.points = input.getInt("points", 0);
    this.mode = input.getString("mode");
    this.month = input.getString("month");
  }

  @Override
  public ListenableFuture<ListenableWorker.Result> startWork() {
    return CallbackToFutureAdapter.getFuture(new CallbackDispatcher(this));
  }
}
