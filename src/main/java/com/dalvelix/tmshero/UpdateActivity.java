package com.dalvelix.tmshero;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.quiz.ObserverRouter;
import app.quiz.RankingViewModel;

/**
 * Shown while the server asks for a newer app version than this one; it asks the server again
 * and closes once no update is needed.
 */
public final class UpdateActivity extends AppCompatActivity {
    private RankingViewModel viewModel;

    public RankingViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Scoped to this activity, so it is a separate instance from the one MainActivity uses.
        viewModel = new ViewModelProvider(this).get(RankingViewModel.class);
        // The observer is in place before the request below, so its answer reaches ObserverRouter.
        viewModel.responsePayload.observe(this, new ObserverRouter(this));
        viewModel.updateSoftKey();
        findViewById(R.id.update_store).setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))));
    }
}
