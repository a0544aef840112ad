/*
 * Carries out the reset offered by FaecherFragment's dialog. Choice 0 clears the first track's
 * stored progress through the repository and cancels alarm 3. Any other choice clears the second
 * track and cancels alarm 2. Both paths then redraw the phase views.
 */
package app.quiz;

import android.content.DialogInterface;

import com.dalvelix.tmshero.FaecherFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FaecherDialogClickListener implements DialogInterface.OnClickListener {

  public final int choice;
  public final FaecherFragment fragment;

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int which) {
    switch (choice) {
      case 0:
        final FaecherFragment owner = this.fragment;
        final int defaultValue = FaecherFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        final RankingViewModel mainViewModel = owner.mMainViewModel;
        if (mainViewModel != null) {
          mainViewModel.repository.clearFl();
          mainViewModel.cancelAlarm(3);
          // Redrawing comes after the clear and the cancel so the views show the reset state.
          owner.updatePhaseViews();
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
        throw null;
      default:
        final FaecherFragment owner2 = this.fragment;
        final int defaultValue2 = FaecherFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(owner2, "this$0");
        final RankingViewModel mainViewModel2 = owner2.mMainViewModel;
        if (mainViewModel2 != null) {
          mainViewModel2.repository.clearAm();
          mainViewModel2.cancelAlarm(2);
          owner2.updatePhaseViews();
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
        throw null;
    }
  }

  public FaecherDialogClickListener(final FaecherFragment fragment, final int choice) {
    this.choice = choice;
    this.fragment = fragment;
  }
}
