/*
 * Plays QuizActivity under Robolectric through each quiz mode, then checks the extras of the
 * ErgebnisActivity intent it starts and the counters it saves. launch builds the activity from
 * QuizActivity.createIntent and drains the main looper. answer taps a right or wrong choice and
 * checks the marked frames, next taps the next button and drains the looper again, and result
 * checks that the activity finished after starting the result screen. setUp clears the view model
 * factory singleton before each test so the quiz view model is built with that test's Application.
 */
package com.dalvelix.tmshero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.quiz.AppRepository;
import app.quiz.Question;
import app.quiz.QuizController;
import app.quiz.QuizFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The quiz modes played through QuizActivity to the result screen: daily quiz, endless run,
 * MiniMedAT, the review of a finished daily quiz, and the back press that saves and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // The view model factory is a singleton that keeps the first test's Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /**
     * The looper is drained after setup so the first question is on screen before the fragment is
     * read.
     */
    private QuizActivity launch(Intent intent) {
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static QuizFragment fragment(QuizActivity quiz) {
        // The fragment in quiz_fragment_container holds the question on screen and its answer
        // buttons and frames.
        return (QuizFragment) quiz.getSupportFragmentManager().findFragmentById(R.id.quiz_fragment_container);
    }

    /** Clicks a right or a wrong answer of the question on screen and returns its tag. */
    private static int answer(QuizActivity quiz, boolean right) {
        // Walks answers A to E in order and clicks the first whose correct flag equals right, so
        // with several right answers the earliest wins. The returned points value is what later
        // shows up in the aids extra.
        QuizFragment f = fragment(quiz);
        Question.Answer[] answers = {f.question.answerA, f.question.answerB, f.question.answerC, f.question.answerD, f.question.answerE};
        View[] buttons = {f.answerButtonA, f.answerButtonB, f.answerButtonC, f.answerButtonD, f.answerButtonE};
        View[] frames = {f.answerFrameA, f.answerFrameB, f.answerFrameC, f.answerFrameD, f.answerFrameE};
        for (int i = 0; i < 5; i++) {
            if (answers[i].correct == right) {
                buttons[i].performClick();
                // answering marks the given answer and the right one
                assertEquals(View.VISIBLE, frames[i].getVisibility());
                for (int k = 0; k < 5; k++) {
                    if (answers[k].correct) assertEquals(View.VISIBLE, frames[k].getVisibility());
                }
                return answers[i].points;
            }
        }
        // Reached only when none of the five answers has the wanted flag.
        throw new AssertionError("no such answer");
    }

    private static void next(QuizActivity quiz) {
        fragment(quiz).nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent result(QuizActivity quiz) {
        Intent started = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ErgebnisActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        return started;
    }

    @Test
    public void dailyQuizIsPlayedToTheResult() {
        QuizActivity quiz = launch(QuizActivity.createIntent(app, "tagesquiz"));
        QuizController engine = quiz.quizViewModel.quizManager;
        List<Integer> given = new ArrayList<>();
        // The loop length comes from the engine's totalRounds; the qids assertion below then
        // expects eight questions.
        int rounds = engine.totalRounds;
        for (int i = 1; i <= rounds; i++) {
            assertEquals(i, engine.questionIndex);
            // Odd rounds are answered right and even rounds wrong, so after round i the score is
            // (i + 1) / 2: 1, 1, 2, 2 and so on, reaching 4 after round 8.
            given.add(answer(quiz, i % 2 == 1));
            assertEquals(String.valueOf((i + 1) / 2), quiz.binding.quizHighscoreTextview.getText().toString());
            // the daily quiz moves on by itself after three seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        Intent result = result(quiz);
        assertEquals("tagesquiz", result.getStringExtra("welchesquiz"));
        assertEquals((rounds + 1) / 2, result.getIntExtra("ergebnispunkte", -1));
        assertEquals(rounds, result.getIntExtra("maxfragen", -1));
        // The daily quiz's questions come out as ids 1 to 8 in order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), result.getIntegerArrayListExtra("qids"));
        // aids holds, in order, the points values that answer returned for each round.
        assertEquals(given, result.getIntegerArrayListExtra("aids"));
        AppRepository repo = quiz.quizViewModel.preferences;
        // questionsanswered is expected at one more than the rounds played, and correctanswers at
        // the number answered right.
        assertEquals(1 + rounds, repo.prefs.getInt("questionsanswered", 0));
        assertEquals((rounds + 1) / 2, repo.prefs.getInt("correctanswers", 0));
    }

    @Test
    public void endlessRunEndsWithTheFirstWrongAnswer() {
        QuizActivity quiz = launch(QuizActivity.createIntent(app, "endlos"));
        for (int i = 0; i < 3; i++) {
            answer(quiz, true);
            next(quiz);
        }
        // The fourth answer, the first wrong one, ends the run with no next tap. Its three right
        // answers become both the score and the stored endless highscore.
        answer(quiz, false);
        Intent result = result(quiz);
        assertEquals("endlos", result.getStringExtra("welchesquiz"));
        assertEquals(3, result.getIntExtra("ergebnispunkte", -1));
        assertEquals(3, quiz.quizViewModel.preferences.getEndlessHighscore());
    }

    @Test
    public void miniMedAtRunEndsTimedOutQuestionsAndOpensTheResult() throws InterruptedException {
        // minimedatkff has five rounds, with question ids 201 to 205.
        QuizActivity quiz = launch(QuizActivity.createIntent(app, "minimedatkff"));
        QuizController engine = quiz.quizViewModel.quizManager;
        assertEquals(5, engine.totalRounds);
        // the first question runs out of time: only the right answer is shown, nothing counts
        Question first = fragment(quiz).question;
        // The countdown runs on the engine's timerThread looper, so that looper is moved past
        // secondsPerQuestion. join then waits up to five seconds for the thread to end, and the
        // main looper delivers the timeout.
        shadowOf(engine.timerThread.getLooper()).idleFor(Duration.ofSeconds(QuizController.secondsPerQuestion + 1));
        engine.timerThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment(quiz).nextButton.getVisibility());
        // A timed-out question is recorded as selected index -1.
        assertEquals(Arrays.asList(-1), quiz.quizViewModel.selectedIndices);
        next(quiz);
        assertNotEquals(first, fragment(quiz).question);
        // Rounds 2 to 5 are answered right, so the score is 4 out of 5.
        for (int i = 2; i <= 5; i++) {
            answer(quiz, true);
            next(quiz);
        }
        Intent result = result(quiz);
        assertEquals("minimedatkff", result.getStringExtra("welchesquiz"));
        assertEquals(4, result.getIntExtra("ergebnispunkte", -1));
        assertEquals(5, result.getIntExtra("maxfragen", -1));
        assertEquals(Arrays.asList(201, 202, 203, 204, 205), result.getIntegerArrayListExtra("qids"));
    }

    @Test
    public void finishedDailyQuizIsReviewedFromItsIds() {
        List<Integer> qids = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
        List<Integer> aids = Arrays.asList(0, 3, 1, 0, 0, 0, 0, 0);
        // Passing qids and aids opens a finished quiz for review: the engine starts finished and
        // no timer runs.
        QuizActivity quiz = launch(QuizActivity.createIntent(app, "tagesquiz", null, qids, aids));
        QuizController engine = quiz.quizViewModel.quizManager;
        assertTrue(engine.finished);
        assertFalse(engine.isTimerRunning());
        for (int i = 0; i < qids.size(); i++) {
            QuizFragment f = fragment(quiz);
            // the answer given then is replayed: the wrong one of question 2 is marked too
            Question.Answer[] answers = {f.question.answerA, f.question.answerB, f.question.answerC, f.question.answerD, f.question.answerE};
            View[] frames = {f.answerFrameA, f.answerFrameB, f.answerFrameC, f.answerFrameD, f.answerFrameE};
            for (int k = 0; k < 5; k++) {
                // A frame shows for every right answer and for any answer whose points equal the
                // stored aid. All other frames are INVISIBLE, not GONE.
                boolean marked = answers[k].correct || answers[k].points == aids.get(i);
                assertEquals(marked ? View.VISIBLE : View.INVISIBLE, frames[k].getVisibility());
            }
            assertEquals(qids.get(i).intValue(), engine.currentRound.info.id);
            next(quiz);
        }
        // The last next ends the review without a result screen, and the review adds nothing to
        // correctanswers.
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertTrue(quiz.isFinishing());
        assertEquals(0, quiz.quizViewModel.preferences.prefs.getInt("correctanswers", 0));
    }

    @Test
    public void secondBackPressSavesProgressAndLeaves() {
        QuizActivity quiz = launch(QuizActivity.createIntent(app, "minimedatbms"));
        answer(quiz, true);
        next(quiz);
        // The first back press only warns, and the activity keeps running.
        quiz.onBackPressed();
        assertFalse(quiz.isFinishing());
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        AppRepository repo = quiz.quizViewModel.preferences;
        // Leaving saves progress: questionsanswered is expected at 1 + 2, and correctanswers
        // counts the one right answer.
        assertEquals(1 + 2, repo.prefs.getInt("questionsanswered", 0));
        assertEquals(1, repo.prefs.getInt("correctanswers", 0));
    }
}
