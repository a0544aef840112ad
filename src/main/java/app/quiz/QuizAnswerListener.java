package app.quiz;

/**
 * Ends a question whose time is up: only the correct answer is shown. Outside review mode -1 is
 * recorded as the given answer, so the answers stay in step with the questions.
 */
public final class QuizAnswerListener implements SingleLiveEvent.EventObserver<Object> {
    public final QuizFragment fragment;

    public QuizAnswerListener(QuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object o) {
        if (!fragment.viewModel.mQuizManager.finished) {
            fragment.viewModel.selectedIndices.add(-1);
        }
        // No button is passed, since no answer was picked.
        fragment.showCorrectAnswer(null, false);
    }
}
