/*
 * Handles the two rate-dialog buttons by the action number given at construction. Action 0 tries
 * the store app's market URI for this package, falls back to the web listing, then dismisses the
 * dialog; any other action starts a SENDTO mail intent with a fixed subject, swallows any
 * exception and leaves the dialog open.
 */
package app.quiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the rate dialog: action 0 opens the store listing, any other action
 * opens a feedback e-mail.
 */
public final class RateDialogClickListener implements View.OnClickListener {

  public final int action;
  public final RateDialogFragment fragment;

  @Override
  public final void onClick(final View view) {
    switch (this.action) {
      case 0 -> {
        final RateDialogFragment rateDialog = this.fragment;
        final int defaultPosition = RateDialogFragment.DEFAULT_POSITION;
        final String packageName = rateDialog.requireActivity().getPackageName();
        // Both URIs end in the running app's package name, so the listing opened is always this
        // app's own.
        final String storeUri = Intrinsics.stringPlus(
          "market://details?id=", packageName);
        final String webUri = Intrinsics.stringPlus(
          "https://play.google.com/store/apps/details?id=", packageName);
        try {

          final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri));
          rateDialog.startActivity(intent);

        } catch (final ActivityNotFoundException unused) {

          // No store app installed: open the listing in the browser.
          final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(webUri));
          rateDialog.startActivity(intent2);
        }
        // Reached after either intent starts; if the browser fallback also finds no activity, its
        // exception leaves onClick before this dismiss.
        rateDialog.dismiss();
      }
      default -> {
        final Fragment rateDialog = this.fragment;
        final int defaultPosition = RateDialogFragment.DEFAULT_POSITION;
        final Intent intent = new Intent("android.intent.action.SENDTO");
        intent.putExtra(
          "android.intent.extra.SUBJECT",
          "Feedback zu MedAT2go (Android)");
        intent.setData(Uri.parse(
          "mailto:feedback@quizapp.example"));
        // The value is FLAG_ACTIVITY_NEW_TASK, which starts the mail app in its own task.
        intent.addFlags(268435456);
        try {
          rateDialog.startActivity(intent);

        } catch (final Exception unused) {
        }
      }
    }
  }

  public RateDialogClickListener(
      final RateDialogFragment rateDialogFragment, final int n) {
    super();
    this.action = n;
    this.fragment = rateDialogFragment;
  }
}
