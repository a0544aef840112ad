/*
 * Premium purchase screen. onCreateView takes the activity-scoped view model, saves the window's
 * bar colors, finds its views, starts the billing connection, routes skuDetails updates to
 * ObserverRouter and handles taps on the premium layout. It also watches the PremiumWorker jobs.
 * When the newest one has succeeded, it stores the unlock in the repository, plays the lock
 * animation and stops watching. onStart tints the navigation bar, and onPause restores both saved
 * bar colors.
 */
package com.dalvelix.tmshero;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.quiz.AppRepository;
import app.quiz.BillingSetupListener;
import app.quiz.ObserverRouter;
import app.quiz.PremiumAnimationListener;
import app.quiz.PremiumInfoClickListener;
import app.quiz.RankingViewModel;
import androidx.work.WorkManager;

import java.util.List;

public class PremiumFragment extends Fragment {
  public static final int INITIAL_VALUE = 0;
  public LinearLayout premiumLayout;
  public ConstraintLayout unlockedLayout;
  public ImageView lockImage;
  public ImageView lockBodyImage;
  public TextView priceText;
  public ProgressBar loadingBar;
  public ConstraintLayout descriptionLayout;
  /**
   * Built from the activity's ViewModelProvider, so it is shared across that activity rather than
   * tied to this fragment.
   */
  public RankingViewModel viewModel;
  /**
   * Both bar colors are read in onCreateView, before onStart changes the navigation bar, so these
   * hold the values to restore.
   */
  public int savedNavigationBarColor;
  public int savedStatusBarColor;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_premium, container, false);
    this.viewModel = new ViewModelProvider(this.U()).get(RankingViewModel.class);
    this.savedNavigationBarColor = this.U().getWindow().getNavigationBarColor();
    this.savedStatusBarColor = this.U().getWindow().getStatusBarColor();
    this.premiumLayout = (LinearLayout) root.findViewById(R.id.premium_premium);
    this.unlockedLayout = (ConstraintLayout) root.findViewById(R.id.premium_unlocked);
    this.lockImage = (ImageView) root.findViewById(R.id.premium_unlocked_lock);
    this.lockBodyImage = (ImageView) root.findViewById(R.id.premium_unlocked_lock_body);
    this.priceText = (TextView) root.findViewById(R.id.premium_premium_price);
    this.loadingBar = (ProgressBar) root.findViewById(R.id.loading_premium);
    this.descriptionLayout = (ConstraintLayout) root.findViewById(R.id.premium_beschreibung);
    RankingViewModel model = this.viewModel;
    model.billingClient.startConnection(new BillingSetupListener(model));
    this.viewModel.skuDetails.observe(this.getViewLifecycleOwner(), new ObserverRouter(this));

    this.premiumLayout.setOnClickListener(new PremiumInfoClickListener(this));
    // Unlock premium once the last PremiumWorker run has succeeded (the server confirmed the receipt)
    WorkManager.getInstance(this.requireActivity()).getWorkInfosByTagLiveData("PremiumWorker").observe(this.getViewLifecycleOwner(), new Observer() {
      @Override
      public void onChanged(Object value) {
        List workInfos = (List) value;
        // Only the last WorkInfo in the list is checked: a list of [FAILED, SUCCEEDED] unlocks,
        // while [SUCCEEDED, RUNNING] does not.
        if (workInfos.size() > 0 && ((WorkInfo) workInfos.get(workInfos.size() - 1)).getState() == WorkInfo.State.SUCCEEDED) {
          AppRepository repo = PremiumFragment.this.viewModel.repository;
          // The repository records the unlock and resets premiumtest to 0 before the screen
          // changes.
          repo.setBoolean("premiumpremium", true);
          repo.setInt("premiumtest", 0);
          // The post defers showUnlocked until this callback has returned, still on the main
          // thread.
          new Handler(Looper.getMainLooper()).post(PremiumFragment.this::showUnlocked);
          // Finished work is pruned and this observer removes itself, so the unlock runs once per
          // view.
          WorkManager.getInstance(PremiumFragment.this.requireActivity()).pruneWork();
          WorkManager.getInstance(PremiumFragment.this.requireActivity()).getWorkInfosByTagLiveData("PremiumWorker").removeObserver(this);
        }
      }
    });
    return root;
  }

  // Shows that premium is unlocked: the lock opens, then the screen closes (PremiumAnimationListener).
  void showUnlocked() {
    // The lock image rises 40 px while its body scales in width from 80% to full size, both over
    // 1.2 s.
    this.loadingBar.setVisibility(View.GONE);
    this.descriptionLayout.setVisibility(View.GONE);
    this.unlockedLayout.setVisibility(View.VISIBLE);
    AnimatorSet set = new AnimatorSet();
    set.play(ObjectAnimator.ofFloat(this.lockImage, View.TRANSLATION_Y, 0f, -40f))
        .with(ObjectAnimator.ofFloat(this.lockBodyImage, View.SCALE_X, 0.8f, 1f));
    set.setDuration(1200);
    set.addListener(new PremiumAnimationListener(this));
    set.start();
  }

  /** requireActivity() under the short name the premium code calls. */
  public final FragmentActivity U() {
    return requireActivity();
  }

  /** getResources() under the short name the premium code calls. */
  public final Resources r() {
    return getResources();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Restores the colors saved in onCreateView.
    this.U().getWindow().setNavigationBarColor(this.savedNavigationBarColor);
    this.U().getWindow().setStatusBarColor(this.savedStatusBarColor);
  }

  @Override
  public void onStart() {
    // The navigation bar takes the primary color only while the screen is started, since onPause
    // puts the saved color back.
    this.U().getWindow().setNavigationBarColor(this.r().getColor(R.color.colorPrimary));
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
