package app.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalvelix.tmshero.AppAlertBuilder;
import com.dalvelix.tmshero.R;

/**
 * "Forgot password" button of the login dialogs: opens the account site's password reset page.
 */
public final class PasswordResetListener implements DialogInterface.OnClickListener {
    public final AppAlertBuilder builder;

    public PasswordResetListener(AppAlertBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any app that handles ACTION_VIEW opens the link; if none is installed, Android throws
        // ActivityNotFoundException.
        builder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.context.getString(R.string.forgot_link))));
    }
}
