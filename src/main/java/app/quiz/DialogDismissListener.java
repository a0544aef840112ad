package app.quiz;

import android.content.DialogInterface;
import android.view.View;

import com.dalvelix.tmshero.WelcomeFragment;

/**
 * OK button of the welcome dialogs (kind 0 invalid e-mail, 1 no internet): closes the dialog and
 * brings back the button that the request hid, so the user can try again.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final WelcomeFragment fragment;
    public final int kind;

    public DialogDismissListener(WelcomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Restores the state from before the request: next button shown, loading bar hidden.
        fragment.nextButton.setVisibility(View.VISIBLE);
        fragment.loadingBar.setVisibility(View.GONE);
    }
}
