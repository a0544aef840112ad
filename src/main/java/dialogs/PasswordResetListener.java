package dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalvelix.tmshero.DashFragment;
import com.dalvelix.tmshero.WelcomeActivity;

/**
 * OK of the dashboard's signed-out dialog: drops the sign-in the server no longer knows (token and
 * e-mail), so that the welcome flow asks the server again, and opens it to sign in with the e-mail.
 * The round call is asked again without the token, so its answer replaces the signed-out one.
 */
public final class PasswordResetListener implements DialogInterface.OnClickListener {
    public final DashFragment fragment;

    public PasswordResetListener(DashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply() updates the in-memory preferences at once and writes to disk later. That is why
        // the next line already sees both keys removed.
        fragment.getViewModel().repository.prefs.edit().remove("newidtoken").remove("newemail").apply();
        fragment.getViewModel().updateSoftKey();
        // requireActivity throws if the fragment is no longer attached when OK is pressed.
        fragment.startActivity(new Intent(fragment.requireActivity(), WelcomeActivity.class).putExtra("startedfor", "setemail"));
    }
}
