package report;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog for reporting a broken question: a click on its entry at {@link #getPosition()} is handed
 * to the listener.
 */
public class ReportBrokenQuestionsDialog extends DialogFragment {
    public OnItemClickListener listener;
    /**
     * Holds whatever the caller set; it starts at 0.
     */
    public int position;

    public int getPosition() {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
