/*
 * Handles taps on the refer screen by the action number given at construction. Actions 0 and 1
 * both pass the view model's referral key to the fragment's shareReferralKey; any other action
 * opens the shop URL saved in preferences under refSHOPkey with a VIEW intent.
 */
package app.quiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalvelix.tmshero.ReferFragment;

/**
 * Click handler of the refer screen: actions 0 and 1 pass the referral key to the fragment,
 * any other action opens the shop link.
 */
public final class ReferClickListener implements View.OnClickListener {

  public final int action;
  public final ReferFragment fragment;
  public final RankingViewModel mainViewModel;

  @Override
  public final void onClick(final View view) {
    switch (this.action) {
      case 0 -> {
        final ReferFragment referFragment = this.fragment;
        final RankingViewModel mainViewModel = this.mainViewModel;
        final int defaultIndex = ReferFragment.defaultIndex;
        // The key is read at tap time, so a key that arrives after the listener was created is
        // still used.
        final String referralKey = mainViewModel.getReferralKey();
        referFragment.shareReferralKey(referralKey);
      }
      case 1 -> {
        final ReferFragment referFragment = this.fragment;
        final RankingViewModel mainViewModel = this.mainViewModel;
        final int defaultIndex = ReferFragment.defaultIndex;
        final String a = mainViewModel.getReferralKey();
        referFragment.shareReferralKey(a);
      }
      default -> {
        final Fragment referFragment = this.fragment;
        final RankingViewModel mainViewModel = this.mainViewModel;
        final int defaultIndex = ReferFragment.defaultIndex;
        final String shopUrl = mainViewModel.repository.prefs.getString(
          "refSHOPkey", "");
        // A missing preference and a null value both become the empty string, which Uri.parse
        // turns into an empty URI rather than throwing.
        final String url = shopUrl != null ? shopUrl : "";
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // Caught here, so a tap that no app takes does nothing.
        try {
          // Only ActivityNotFoundException is caught; any other exception from startActivity
          // propagates.
          referFragment.startActivity(intent);
        } catch (final ActivityNotFoundException notFound) {
        }
      }
    }
  }

  public ReferClickListener(
      final ReferFragment referFragment, final RankingViewModel rankingViewModel, final int n) {
    super();
    this.action = n;
    this.fragment = referFragment;
    this.mainViewModel = rankingViewModel;
  }
}
