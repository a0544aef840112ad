/*
 * Dialog button listener that dismisses the dialog it was clicked in, whichever button it is
 * attached to.
 */
package app.quiz;

import android.content.DialogInterface;

import com.dalvelix.tmshero.AppAlertBuilder;

/**
 * Button listener that only closes its dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final AppAlertBuilder builder;

    public DismissDialogListener(AppAlertBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button index closes the dialog.
        dialog.dismiss();
    }
}
