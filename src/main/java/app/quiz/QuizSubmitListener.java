/*
 * Observer of the quiz's submit event: each RoundStats it receives is passed, with the fragment,
 * to QuizFragment.openResults.
 */
package app.quiz;

/**
 * Opens the results once the quiz has finished.
 */
public final class QuizSubmitListener implements SingleLiveEvent.EventObserver<QuizController.RoundStats> {
    public final QuizFragment fragment;

    public QuizSubmitListener(QuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(QuizController.RoundStats roundStats) {
        QuizFragment.openResults(fragment, roundStats);
    }
}
