/*
 * Handles taps on settings entries, with the action fixed at construction by the caller. Actions
 * 0, 1 and 4 each hand the fragment a view intent for a link read from string resources. Action 2
 * routes to WelcomeActivity with a "startedfor" extra chosen by registration state. Action 3 opens
 * a help dialog whose buttons are HelpDialogClickListener actions 0 and 1. Any other action opens
 * a reset confirmation whose positive button is HelpDialogClickListener action 2, so the reset
 * only runs after the user confirms.
 */
package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalvelix.tmshero.AppAlertBuilder;
import com.dalvelix.tmshero.EinstellungenFragment;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.WelcomeActivity;

import java.util.Objects;

public final class SettingsClickListener implements View.OnClickListener {
    // selects which settings entry this listener handles
    public final int action;
    public final EinstellungenFragment fragment;

    public SettingsClickListener(EinstellungenFragment einstellungenFragment, int i) {
        this.action = i;
        this.fragment = einstellungenFragment;
    }

    public final void onClick(View view) {
        int action = this.action;
        EinstellungenFragment einstellungenFragment = this.fragment;
        switch (action) {
            case 0:
                EinstellungenFragment fragment = einstellungenFragment;
                Objects.requireNonNull(fragment);
                fragment.b0(new Intent("android.intent.action.VIEW", Uri.parse(fragment.r().getString(R.string.agb))));
                return;
            case 1:
                EinstellungenFragment fragment2 = einstellungenFragment;
                int DEFAULT_CLICKS = EinstellungenFragment.DEFAULT_CLICKS;
                Objects.requireNonNull(fragment2);
                fragment2.b0(new Intent("android.intent.action.VIEW", Uri.parse(fragment2.r().getString(R.string.dsgvo))));
                return;
            case 2:
                // Registered users get the "setemail" extra and unregistered users get
                // "onboarding"; both go to the same activity.
                if (einstellungenFragment.viewModel.isRegistered()) {
                    einstellungenFragment.b0(new Intent(einstellungenFragment.U(), WelcomeActivity.class).putExtra("startedfor", "setemail"));
                    return;
                } else {
                    einstellungenFragment.b0(new Intent(einstellungenFragment.U(), WelcomeActivity.class).putExtra("startedfor", "onboarding"));
                    return;
                }
            case 3:
                EinstellungenFragment einstellungenFragment2 = einstellungenFragment;
                int DEFAULT_CLICKS2 = EinstellungenFragment.DEFAULT_CLICKS;
                Context context = einstellungenFragment2.U();
                // The neutral button uses action 0 (email) and the positive button uses action 1
                // (FAQ); this dialog sets no negative button.
                HelpDialogClickListener helpDialogClickListener = new HelpDialogClickListener(einstellungenFragment2, 0);
                HelpDialogClickListener helpDialogClickListener2 = new HelpDialogClickListener(einstellungenFragment2, 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.help));
                builder.setMessage(context.getResources().getString(R.string.helpdialog));
                builder.setNeutralButton(context.getResources().getString(R.string.email), helpDialogClickListener);
                builder.setPositiveButton(context.getResources().getString(R.string.faq), helpDialogClickListener2);
                builder.show();
                return;
            case 4:
                EinstellungenFragment fragment3 = einstellungenFragment;
                Objects.requireNonNull(fragment3);
                fragment3.b0(new Intent("android.intent.action.VIEW", Uri.parse(fragment3.r().getString(R.string.book_link_link))));
                return;
            default:
                EinstellungenFragment einstellungenFragment3 = einstellungenFragment;
                int DEFAULT_CLICKS3 = EinstellungenFragment.DEFAULT_CLICKS;
                AppAlertBuilder appAlertBuilder = new AppAlertBuilder(einstellungenFragment3.U());
                // The reset itself happens only in that listener's action 2 branch, so cancelling
                // this dialog leaves all progress untouched.
                HelpDialogClickListener helpDialogClickListener3 = new HelpDialogClickListener(einstellungenFragment3, 2);
                DismissDialogListener dismissDialogListener = new DismissDialogListener(appAlertBuilder);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(appAlertBuilder.context);
                builder2.setTitle(appAlertBuilder.context.getResources().getString(R.string.achtung));
                builder2.setMessage(appAlertBuilder.context.getResources().getString(R.string.solvedreset));
                builder2.setPositiveButton(appAlertBuilder.context.getResources().getString(R.string.reset), helpDialogClickListener3);
                // Cancel only dismisses the dialog through DismissDialogListener.
                builder2.setNegativeButton(android.R.string.cancel, dismissDialogListener);
                builder2.show();
                return;
        }
    }
}
