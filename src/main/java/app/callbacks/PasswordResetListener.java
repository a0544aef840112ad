package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK of Book+'s no-internet dialog (the quest could not be loaded): closes the Book+ activity.
 */
public final class PasswordResetListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public PasswordResetListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishing ends the whole Book+ activity, not only this dialog, since there is no quest
        // to show.
        activity.finish();
    }
}
