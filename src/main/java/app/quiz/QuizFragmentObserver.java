package app.quiz;

import androidx.fragment.app.FragmentTransaction;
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

        FragmentManager fm = quizActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first question is swapped in with no slide animation; every later one slides in
        // from the right.
        if (quizActivity.quizViewModel.quizManager.questionIndex != 1) {
            ft.setCustomAnimations(R.anim.slide_in_right_fast, R.anim.slidefadeout_left_fast, 0, 0);
        }

        ft.replace(R.id.quiz_fragment_container, new QuizFragment());

        QuizRunnable quizRunnable = new QuizRunnable(quizActivity, delay, 0);
        // run the follow-up action once the transaction is committed
        // The runnable is queued on the transaction itself, so it runs only after the new fragment
        // is in place and not before.
        ft.runOnCommit(quizRunnable);
        ft.commit();
    }
}
