package dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalvelix.tmshero.DashFragment;
import com.dalvelix.tmshero.WelcomeActivity;

/**
 * OK of the dashboard's signed-out dialog: opens the welcome flow to sign in again with the e-mail.
 */
public final class PasswordResetListener implements DialogInterface.OnClickListener {
    public final DashFragment fragment;

    public PasswordResetListener(DashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(fragment.requireActivity(), WelcomeActivity.class).putExtra("startedfor", "setemail"));
    }
}
