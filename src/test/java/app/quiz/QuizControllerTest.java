/*
 * These tests drive QuizController straight from code on the Robolectric application. They cover
 * the per-question timer, a timed mode that ends after its rounds and saves totals, an endless
 * mode, and a review replay. The timer runs on the controller's own thread, so its looper and the
 * main looper are advanced separately.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the quiz engine rests on: time limit, end of the rounds, untimed modes, review. */
@RunWith(RobolectricTestRunner.class)
public class QuizControllerTest {

    /**
     * A null second argument starts a normal quiz; a list of ids, as in the review test, replays
     * those questions instead.
     */
    private static QuizController started(String mode) throws Exception {
        QuizController quiz = new QuizController(RuntimeEnvironment.getApplication());
        quiz.start(mode, null);
        return quiz;
    }

    @Test
    public void timedQuestionEndsWhenItsTimeIsUp() throws Exception {
        QuizController quiz = started("tagesquiz");
        // The timer runs on its own thread's looper, so time is advanced there. The main looper is
        // then idled so the signal posted from the timer gets delivered.
        Looper timer = quiz.timerThread.getLooper();
        // One second short of the limit no time-up value is set yet; two more seconds carry the
        // clock past the limit.
        shadowOf(timer).idleFor(Duration.ofSeconds(QuizController.secondsPerQuestion - 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(quiz.timeUpSignal.getValue());
        shadowOf(timer).idleFor(Duration.ofSeconds(2));
        // Waits up to five seconds for the timer thread to end before the main looper delivers its
        // signal.
        quiz.timerThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.timeUpSignal.getValue() != null);
        assertFalse(quiz.isTimerRunning());
    }

    @Test
    public void timedModeEndsAfterItsRoundsWithStatsAndSavedTotals() throws Exception {
        QuizController quiz = started("minimedatbms");
        // This mode serves ids 101 to 105 in order, and the fifth nextQuestion ends it, publishing
        // stats with all five ids.
        for (int id = 101; id <= 105; id++) {
            assertEquals(id, quiz.currentRound.info.id);
            quiz.correctCount++;
            quiz.nextQuestion();
        }
        QuizController.RoundStats stats = quiz.statsSignal.getValue().value;
        assertEquals(5, stats.correct.intValue());
        assertEquals(5, stats.total.intValue());
        assertEquals(Arrays.asList(101, 102, 103, 104, 105), stats.answerIds);
        assertEquals(1 + 5, quiz.repository.prefs.getInt("questionsanswered", 0));
        assertEquals(5, quiz.repository.prefs.getInt("correctanswers", 0));
    }

    @Test
    public void endlessModeHasNoTimerAndNoLastRound() throws Exception {
        QuizController quiz = started("endlos");
        assertFalse(quiz.isTimerRunning());
        // No stats after totalRounds + 2 steps, and the index ends at totalRounds + 3. The index
        // therefore starts at 1 and rises by one per step: with 10 rounds, 12 steps leave it at
        // 13.
        for (int i = 0; i < quiz.totalRounds + 2; i++) quiz.nextQuestion();
        assertNull(quiz.statsSignal.getValue());
        assertEquals(quiz.totalRounds + 3, quiz.questionIndex);
    }

    @Test
    public void reviewReplaysTheGivenQuestionsUntimedAndUncounted() throws Exception {
        QuizController quiz = new QuizController(RuntimeEnvironment.getApplication());
        // In review the timer doesn't run, the given ids come back in order, and after three steps
        // the stats total 3. saveProgress then leaves questionsanswered unwritten, so the default
        // -1 is read back.
        quiz.start("tagesquiz", Arrays.asList(1, 2, 3));
        assertFalse(quiz.isTimerRunning());
        for (int id = 1; id <= 3; id++) {
            assertEquals(id, quiz.currentRound.info.id);
            quiz.nextQuestion();
        }
        assertEquals(3, quiz.statsSignal.getValue().value.total.intValue());
        quiz.saveProgress();
        assertEquals(-1, quiz.repository.prefs.getInt("questionsanswered", -1));
    }
}
