package app.quiz;

import com.dalvelix.tmshero.QuizActivity;

/**
 * Stops the running progress animation if there is one, then refreshes the points text with the
 * current score.
 */
public final class QuizAnimCancelObserver implements SingleLiveEvent.EventObserver<Object> {
    public final QuizActivity quizActivity;

    /**
     * Helper class to cancel the running animation and update the score counter
     * @param quizActivity The quizActivity is passed, so all functions can be called
     */
    public QuizAnimCancelObserver(QuizActivity quizActivity) {
        this.quizActivity = quizActivity;
    }
    @Override
    public void onEvent(Object o) {
        if (quizActivity.progressAnimator != null) {
            quizActivity.progressAnimator.cancel();
        }

        // This runs even when no animator exists, so the score is updated in both cases.
        quizActivity.updatePointsText();
    }
}
