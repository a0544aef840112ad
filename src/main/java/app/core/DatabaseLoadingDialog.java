package app.core;

import android.app.Activity;
import android.app.Dialog;

import com.dalvelix.tmshero.R;

/**
 * Spinner with a short text, shown while the question database is being prepared.
 */
public final class DatabaseLoadingDialog extends Dialog {

    public DatabaseLoadingDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_database_loading);
        // Not cancelable, so neither back nor an outside tap can close it while the database is
        // prepared.
        setCancelable(false);
    }
}
