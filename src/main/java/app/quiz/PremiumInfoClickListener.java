/*
 * Click listener that builds an alert through AppAlertBuilder's noInternetDialog for the premium
 * fragment and shows it; the button handler it supplies only dismisses the dialog.
 */
package app.quiz;

import android.content.DialogInterface;
import android.view.View;

import com.dalvelix.tmshero.AppAlertBuilder;
import com.dalvelix.tmshero.PremiumFragment;

public class PremiumInfoClickListener implements View.OnClickListener {
    public final PremiumFragment fragment;

    public PremiumInfoClickListener(PremiumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new AppAlertBuilder(fragment.U())
                .noInternetDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
