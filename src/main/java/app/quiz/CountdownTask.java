/*
 * Counts a question's time down in 500 ms steps on the controller's timer handler, starting half a
 * second above the limit. Once less than 500 ms remain, it quits the timer thread and posts
 * time-up.
 */
package app.quiz;

public class CountdownTask implements Runnable {
    public final QuizController quiz;
    public int remainingMs;

    @Override
    public void run() {
        if (remainingMs >= 500) {
            remainingMs -= 500;
        } else {
            this.quiz.timerHandler.removeCallbacksAndMessages(quiz.timerTask);
            quiz.timerThread.quit();
            quiz.timeUpSignal.postEvent(null);
        }
        quiz.timerHandler.postDelayed(quiz.timerTask, 500);
    }

    public CountdownTask(QuizController quiz) {
        this.quiz = quiz;
        this.remainingMs = QuizController.secondsPerQuestion * 1000 + 500;
    }
}
