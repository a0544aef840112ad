/*
 * Click handler for the result screen: action 0 shares the screen's image through a chooser, and
 * any other action closes the activity.
 */
package app.quiz;

import android.content.Intent;
import android.view.View;

import com.dalvelix.tmshero.ErgebnisActivity;
import com.dalvelix.tmshero.R;

public final class ResultActionListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Without an image uri, the share tap does nothing.
                if (activity.imageUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, activity.imageUri);
                    // The image is sent as a stream extra typed image/png, and the chooser title
                    // comes from the share string resource.
                    shareIntent.setType("image/png");
                    activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
                }
                break;
            default:
                activity.finish();
                break;
        }
    }

    public final int action;
    public final ErgebnisActivity activity;

    public ResultActionListener(ErgebnisActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
