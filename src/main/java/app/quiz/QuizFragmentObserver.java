package app.quiz;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.dalvelix.tmshero.QuizActivity;
import com.dalvelix.tmshero.R;

import java.util.ArrayList;

/**
 * Shows a new QuizFragment in the quiz container each time the event fires, then runs a
 * QuizRunnable once the replace transaction has been committed.
 */
public final class QuizFragmentObserver implements SingleLiveEvent.EventObserver {
    public final QuizActivity quizActivity;

    /**
     * Helper class to show the quiz fragment and run the follow-up action once the transaction is committed
     * @param quizActivity The quizActivity is passed, so all functions can be called
     */
    public QuizFragmentObserver(QuizActivity quizActivity) {
        this.quizActivity = quizActivity;
    }

    @Override
    public void onEvent(Object o) {
        // The event value must be an Integer delay; any other type throws a ClassCastException
        // here.
        Integer delay = (Integer) o;

        FragmentManager fm = quizActivity.p();
        BackStackRecord ft = new BackStackRecord(fm);
        // When quiz mode is 1 the fragment is swapped with no slide animation; every other mode
        // slides in from the right.
        if (quizActivity.mQuizViewModel.quizManager.mode != 1) {
            ft.b = R.anim.slide_in_right_fast;
            ft.c = R.anim.slidefadeout_left_fast;
            ft.d = 0;
            ft.e = 0;
        }

        ft.g(R.id.quiz_fragment_container, new QuizFragment());

        QuizRunnable quizRunnable = new QuizRunnable(quizActivity, delay, 0);
        ft.e();
        // run the follow-up action once the transaction is committed
        if (ft.q == null) {
            ft.q = new ArrayList<>();
        }
        // The runnable is queued on the transaction itself, so it runs only after the new fragment
        // is in place and not before.
        ft.q.add(quizRunnable);
        ft.c();
    }
}
