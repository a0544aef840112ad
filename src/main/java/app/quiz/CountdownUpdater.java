/*
 * Refreshes the countdown text of a BookPlusFragment on the UI thread once per timer tick. It
 * reads the deadline from the fragment's QuizViewModel2 and writes the remaining time as mm:ss.
 * Once the deadline has passed, it shows a time-up dialog and cancels the timer task it was given,
 * so no further ticks arrive.
 */
package app.quiz;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvelix.tmshero.AppAlertBuilder;
import com.dalvelix.tmshero.BookPlusFragment;
import com.dalvelix.tmshero.R;

import java.time.Instant;
import java.util.Arrays;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CountdownUpdater implements Runnable {
    public final BookPlusFragment fragment;

    public final TimerTask timerTask;

    public CountdownUpdater(BookPlusFragment fragment, TimerTask timerTask) {
        this.fragment = fragment;
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        BookPlusFragment fragment = this.fragment;
        TextView timer = fragment.binding.timerText;
        QuizViewModel2 viewModel = fragment.viewModel;
        Function0 onTimeUp = new TimesUpAction(fragment, timerTask);
        // The deadline is a lazy value, and the first read fixes it at that moment plus the quest
        // time. If nothing read it earlier, the first tick is what starts the clock.
        long remaining = ((Number) viewModel.deadline.getValue()).longValue() - Instant.now().toEpochMilli();
        String text;
        // Only a negative remainder triggers the time-up path. From 0 to 999 ms the text already
        // reads 00:00, but the dialog waits for the next tick.
        if (remaining < 0L) {
            onTimeUp.invoke();
            text = "00:00";
        } else {
            // Remaining time as mm:ss
            String minutes = String.format("%02d", Arrays.copyOf(new Object[]{remaining / 60000 % 60}, 1));
            String seconds = String.format("%02d", Arrays.copyOf(new Object[]{remaining / 1000 % 60}, 1));
            text = minutes + ":" + seconds;
        }
        timer.setText(text);
    }

    public static final class TimesUpAction extends Lambda implements Function0 {
        public final BookPlusFragment fragment;
        public final TimerTask task;

        public TimesUpAction(BookPlusFragment fragment, TimerTask task) {
            super(0);
            this.fragment = fragment;
            this.task = task;
        }

        /**
         * The neutral button opens the evaluation through BookPlusDialogClickListener, and the
         * positive button closes the dialog. Cancelling the task afterwards stops the Timer from
         * running it again, so the dialog is not rebuilt every second.
         */
        @Override
        public Object invoke() {
            AppAlertBuilder alertBuilder = new AppAlertBuilder(fragment.U());
            BookPlusDialogClickListener evaluationListener = new BookPlusDialogClickListener(fragment);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(alertBuilder.context);
            String title = alertBuilder.context.getResources().getString(R.string.timesup);
            dialogBuilder.setTitle(title);
            String message = alertBuilder.context.getResources().getString(R.string.timesup_text);
            dialogBuilder.setMessage(message);
            dialogBuilder.setNeutralButton(alertBuilder.context.getResources().getString(R.string.auswertung), evaluationListener);
            dialogBuilder.setPositiveButton(alertBuilder.context.getResources().getString(R.string.welcome_next), new DismissDialogListener(alertBuilder));
            dialogBuilder.show();
            task.cancel();
            return Unit.INSTANCE;
        }
    }
}
