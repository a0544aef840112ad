/*
 * Hosts the welcome screens. It inflates the welcome layout and stores the "startedfor" intent
 * extra in the activity-scoped UserViewModel, where WelcomeFragment reads it when it has no step
 * argument. It also colours the navigation bar.
 */
package com.dalvelix.tmshero;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

import app.quiz.UserViewModel;

public class WelcomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.dalvelix.tmshero.R.layout.activity_welcome);
        new ViewModelProvider(this).get(UserViewModel.class).startedFor = getIntent().getStringExtra("startedfor");
        getWindow().setNavigationBarColor(getResources().getColor(com.dalvelix.tmshero.R.color.colorPrimary));
    }

    // Die Zurück-Taste ist hier absichtlich ohne Wirkung
    @Override
    public void onBackPressed() {
    }
}
