/*
 * Builds the rate dialog from the rate_dialog layout and wires its rate-now and bug-report buttons
 * to RateDialogClickListener with actions 0 and 1.
 */
package app.quiz;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * A dialog with a "rate now" and a "bug report" button.
 */
public final class RateDialogFragment extends AppCompatDialogFragment {
  public static final int DEFAULT_POSITION = 0;

  @Override
  public Dialog onCreateDialog(final Bundle bundle) {
  final RateDialogFragment rateDialogFragment = this;
  final AlertDialog.Builder builder = new AlertDialog.Builder(rateDialogFragment.requireActivity());
  final LayoutInflater layoutInflater = rateDialogFragment.requireActivity().getLayoutInflater();
  // Inflated with a null root, so the layout root's layout parameters are not applied; the
  // AlertDialog hosts the view instead.
  final View inflatedView = layoutInflater.inflate(com.dalvelix.tmshero.R.layout.rate_dialog, null);
  builder.setView(inflatedView);
  final View rateNowView = inflatedView.findViewById(com.dalvelix.tmshero.R.id.ratenow);
  // The casts assume both ids are Buttons in that layout; a missing id gives null and the
  // setOnClickListener call throws.
  final Button rateNow = (Button) rateNowView;
  final View bugReportView = inflatedView.findViewById(com.dalvelix.tmshero.R.id.bugreport);
  final Button bugReport = (Button) bugReportView;
  rateNow.setOnClickListener(
    new app.quiz.RateDialogClickListener(rateDialogFragment, 0));
  bugReport.setOnClickListener(
    new app.quiz.RateDialogClickListener(rateDialogFragment, 1));
  return builder.create();
  }
}
