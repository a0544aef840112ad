/*
 * Click handler for the subject screen whose action code picks the behaviour: 0 goes back one step
 * in the main navigation host, 1 handles one learning track and any other value handles the
 * second. Each track reads a state from the shared RankingViewModel and maps it to an ordinal.
 * Depending on that ordinal it either opens QuizActivity in a mode or shows a reset dialog
 * carrying the track's expiry time. The dialog's clicks go to a FaecherDialogClickListener that
 * gets the same fragment and a choice code matching the track.
 */
package app.quiz;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.dalvelix.tmshero.AppAlertBuilder;
import com.dalvelix.tmshero.FaecherFragment;
import com.dalvelix.tmshero.QuizActivity;
import com.dalvelix.tmshero.R;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import util.FieldKindMapper;
import kotlin.jvm.internal.Intrinsics;

public final class FaecherClickListener implements View.OnClickListener {

  public final int action;
  public final FaecherFragment fragment;

  @Override
  public final void onClick(final View view) {
    switch (this.action) {
      case 0: {
        final Fragment owner = this.fragment;
        final int defaultValue = FaecherFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Navigation.findNavController(owner.requireActivity().findViewById(R.id.main_navigation_host)).navigateUp();
        return;
      }
      case 1: {
        final FaecherFragment fragment = this.fragment;
        final int defaultValue = FaecherFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        final RankingViewModel mainViewModel = fragment.mMainViewModel;
        if (mainViewModel != null) {
          // medState decides the track-one action: ordinal 0 starts the flmerken mode, 1 offers a
          // reset, 2 starts the Figuren Lernen mode, and any other ordinal does nothing.
          switch (FieldKindMapper.ordinal(mainViewModel.medState())) {
            case 0: {
              fragment.startActivity(QuizActivity.Companion.newIntentWithDefaults(QuizActivity.companion, fragment.getContext(), "flmerken", null, null, null, 28));
              return;
            }
            case 1: {
              // Choice 0 ties the dialog listener to the track-one reset, which runs clearFl and
              // cancels alarm 3.
              final AppAlertBuilder alertBuilder = new AppAlertBuilder(fragment.requireActivity());
              final FaecherDialogClickListener mainClickListener = new FaecherDialogClickListener(fragment, 0);
              // HH gives a zero-padded 24-hour clock, so an expiry at half past nine in the
              // evening shows as 21:30; the value from medExpiry must carry hour and minute fields
              // or format throws.
              final DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern("HH:mm", Locale.GERMAN);
              final RankingViewModel mainViewModel2 = fragment.mMainViewModel;
              if (mainViewModel2 != null) {
                alertBuilder.resetDialog(mainClickListener, ofPattern.format(mainViewModel2.medExpiry())).show();
                return;
              }
              else {
                Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
                throw null;
              }
            }
            case 2: {
              fragment.startActivity(QuizActivity.Companion.newIntentWithDefaults(QuizActivity.companion, fragment.getContext(), "Figuren Lernen", null, null, null, 28));
              return;
            }
            default: {
              return;
            }
          }
        }
        else {
          // A fragment whose view model was never assigned fails here with the Kotlin
          // uninitialized-property error rather than a plain NullPointerException.
          Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
          throw null;
        }
      }
      // Every action other than 0 and 1 lands here, so code 2 or any larger value runs the second
      // track.
      default: {
        final FaecherFragment fragment2 = this.fragment;
        final int defaultValue = FaecherFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(fragment2, "this$0");
        final RankingViewModel mainViewModel3 = fragment2.mMainViewModel;
        if (mainViewModel3 != null) {
          // This is the same three-way switch as track one, but on accountState, with modes
          // ammerken and Fakten Lernen, dialog choice 1 and the expiry from expiryDate.
          switch (FieldKindMapper.ordinal(mainViewModel3.accountState())) {
            case 0: {
              fragment2.startActivity(QuizActivity.Companion.newIntentWithDefaults(QuizActivity.companion, fragment2.getContext(), "ammerken", null, null, null, 28));
              return;
            }
            case 1: {
              final AppAlertBuilder builder = new AppAlertBuilder(fragment2.requireActivity());
              final FaecherDialogClickListener mainClickListener2 = new FaecherDialogClickListener(fragment2, 1);
              final DateTimeFormatter ofPattern2 = DateTimeFormatter.ofPattern("HH:mm", Locale.GERMAN);
              final RankingViewModel mainViewModel4 = fragment2.mMainViewModel;
              if (mainViewModel4 != null) {
                builder.resetDialog(mainClickListener2, ofPattern2.format(mainViewModel4.expiryDate())).show();
                return;
              }
              else {
                Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
                throw null;
              }
            }
            case 2: {
              fragment2.startActivity(QuizActivity.Companion.newIntentWithDefaults(QuizActivity.companion, fragment2.getContext(), "Fakten Lernen", null, null, null, 28));
              return;
            }
            default: {
              return;
            }
          }
        }
        else {
          Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
          throw null;
        }
      }
    }
  }

  public FaecherClickListener(final FaecherFragment fragment, final int action) {
    this.action = action;
    this.fragment = fragment;
  }
}
