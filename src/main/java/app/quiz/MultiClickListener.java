/*
 * Bundles several unrelated click actions into one View.OnClickListener. Each constructor overload
 * stores its argument as target and fixes a kind code, and onClick switches on that code and casts
 * target back to the matching type. The actions are popping the main navigation host's back stack,
 * opening a URL from resources and finishing the activity, navigating to the welcome destination,
 * submitting a nickname, and forwarding clicks to an adapter's or dialog's listener. Code and
 * target type must stay paired, since a mismatched cast throws ClassCastException.
 */
package app.quiz;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.dalvelix.tmshero.CatFragment;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.ReferFragment;
import com.dalvelix.tmshero.StartQuizFragment;
import com.dalvelix.tmshero.WelcomeFragment;

import report.ReportBrokenQuestionsDialog;
import support.OverloadMarker;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * Dispatch code fixed at construction: 0 to 6 each have their own branch in onClick, and 8
     * reaches the default branch.
     */
    public final int kind;
    public final Object target;

    public MultiClickListener(CatFragment target) {
        kind = 1;
        this.target = target;
    }

    public MultiClickListener(ResultAdBinder target) {
        kind = 2;
        this.target = target;
    }

    public MultiClickListener(ReferFragment target) {
        kind = 3;
        this.target = target;
    }

    public MultiClickListener(StartQuizFragment target) {
        kind = 4;
        this.target = target;
    }

    public MultiClickListener(NavController controller) {
        kind = 5;
        target = controller;
    }

    public MultiClickListener(WelcomeFragment target) {
        kind = 6;
        this.target = target;
    }

    public MultiClickListener(BookPlusAdapter target) {
        kind = 0;
        this.target = target;
    }

    /**
     * @param target the dialog whose listener is notified
     * @param kind unused; only selects this constructor
     */
    public MultiClickListener(ReportBrokenQuestionsDialog target, OverloadMarker kind) {
        // No case label matches 8, so onClick routes this kind through the default branch, the
        // only one that casts to ReportBrokenQuestionsDialog.
        this.kind = 8;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> {
                final var target = (BookPlusAdapter) this.target;
                // The move listener may be unset, so the fixed pair -100, -100 is passed only when
                // one is registered.
                if (target.moveListener != null) {
                    target.moveListener.onPositionMove(-100, -100);
                }
            }
            case 1 -> {
                final var target = (CatFragment) this.target;
                // Finds the NavController on the main_navigation_host view of the fragment's
                // activity; requireActivity throws IllegalStateException if the fragment is not
                // attached.
                final var navController = Navigation.findNavController(target.requireActivity().findViewById(R.id.main_navigation_host));
                navController.popBackStack();
            }
            case 2 -> {
                final var target = (ResultAdBinder) this.target;
                // Starts an ACTION_VIEW intent for the adUrl string resource and then finishes the
                // activity right after starting it.
                target.activity
                        .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target.activity
                                .getResources().getString(R.string.adUrl))));
                target.activity.finish();
            }
            case 3 -> {
                final var target = (ReferFragment) this.target;
                final var navController = Navigation.findNavController(target.requireActivity().findViewById(R.id.main_navigation_host));
                navController.popBackStack();
            }
            case 4 -> {
                final var target = (StartQuizFragment) this.target;
                final var navigationController = Navigation.findNavController(target.U()
                        .findViewById(R.id.main_navigation_host));
                navigationController.popBackStack();
            }
            case 5 -> {
                final var controller = (NavController) target;
                // Navigates to the welcome destination with arguments built from "setemail" and
                // the shared slide navigation options.
                controller.navigate(R.id.welcomeFragment, WelcomeFragment
                        .createArgs("setemail"), WelcomeFragment.slideNavOptions);
            }
            case 6 -> {
                final var target = (WelcomeFragment) this.target;
                target.submitNick(target.inputField);
            }
            default -> {
                // Reached for kind 8; passes the clicked view and the dialog's current position to
                // its item listener.
                final var target = (ReportBrokenQuestionsDialog) this.target;
                target.listener.onItemClick(v, target.getPosition());
            }
        }
    }
}
