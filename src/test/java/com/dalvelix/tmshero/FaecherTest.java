/*
 * Robolectric tests of the Fächer screen, opened in MainActivity through the reminder's target
 * extra. openFaecher drops the static view model factory and database so they are rebuilt for this
 * test's Application, signs Anna in and keeps the fragment. closeFaecher destroys any quiz left in
 * playing and then main. The helpers click rows and return the started intent, resume main so the
 * phase texts follow changed preferences, and store wait ends as local times turned into epoch
 * seconds at UTC. memorise runs a learn phase and checks its alarm and wait text; waiting stores
 * cards and end times directly, so the reset and refresh tests skip learning.
 */
package com.dalvelix.tmshero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.AppRepository;
import app.quiz.PersonRecord;
import app.quiz.Question;
import app.quiz.QuizFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Fächer screen: Allergieausweise and Figuren lernen go learn -> wait -> questions, and
 * Schlauchfiguren plays questions from the database. "The clock moved past the wait" is a stored
 * end time in the past.
 */
@RunWith(RobolectricTestRunner.class)
public class FaecherTest {
    @Rule public final TestServer ts = new TestServer();

    private Application app;
    private AppRepository repo;
    private ActivityController<MainActivity> main;
    private ActivityController<QuizActivity> playing;
    private FaecherFragment fragment;

    @Before
    public void openFaecher() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the view model factory is a singleton that keeps the first test's Application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With the singleton nulled, the next lookup builds a factory bound to this test's
        // Application.
        factory.set(null, null);
        // Dropped in the same way, so no database object from an earlier test is reused.
        QuestionsDatabase.instance = null;
        repo = new AppRepository(app);
        repo.setString("newidtoken", ts.account("anna@example.org", "Anna").token);
        // the reminder notification's target opens the Fächer screen
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("target", 2)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_navigation_host);
        fragment = (FaecherFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @After
    public void closeFaecher() {
        // Only playQuestion and the animations test set playing, so it can be null here.
        if (playing != null) {
            playing.pause().stop().destroy();
        }
        main.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        fragment.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started no activity, for example when it only opened a
        // dialog.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private void resume() {
        // Pausing and resuming makes the fragment run its resume work again; the tests rely on
        // this to show preferences changed behind the screen.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String hhmm(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private void movePast(String waitKey) {
        // The same conversion as the stored end times: local time now minus one minute, read as
        // UTC epoch seconds, so the wait counts as over.
        repo.setLong(waitKey, LocalDateTime.now().minusMinutes(1).toEpochSecond(ZoneOffset.UTC));
    }

    private AlertDialog resetDialog(int row, LocalDateTime end) {
        // A row in its wait phase opens a reset dialog instead of starting a quiz.
        assertNull(click(row));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog names the row's own end time in HH:mm.
        assertTrue(message, message.contains(hhmm(end)));
        return dialog;
    }

    /** Plays the first question of a quiz started from the screen; returns the activity. */
    private QuizActivity playQuestion(Intent start) {
        playing = Robolectric.buildActivity(QuizActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return playing.get();
    }

    private static QuizFragment quizFragment(QuizActivity quiz) {
        return (QuizFragment) quiz.getSupportFragmentManager().findFragmentById(R.id.quiz_fragment_container);
    }

    private static Question.Answer answerRight(QuizActivity quiz) {
        QuizFragment f = quizFragment(quiz);
        Question q = f.question;
        Question.Answer[] answers = {q.answerA, q.answerB, q.answerC, q.answerD, q.answerE};
        android.view.View[] buttons = {f.answerButtonA, f.answerButtonB, f.answerButtonC, f.answerButtonD, f.answerButtonE};
        // Clicks the first of the five answers marked correct, then expects exactly one correct
        // answer counted.
        for (int i = 0; i < 5; i++) {
            if (answers[i].correct) {
                buttons[i].performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(1, quiz.quizViewModel.mQuizManager.correctCount);
                return answers[i];
            }
        }
        throw new AssertionError("no right answer");
    }

    /** Memorises through the screen's learn click; checks the wait text and the reminder. */
    private LocalDateTime memorise(int row, int phaseText, String which, String waitKey, Consumer<QuizActivity> learning) {
        assertEquals(app.getString(R.string.lernphase), text(phaseText));
        Intent learn = click(row);
        // The learn intent's which extra tells the quiz which memorising phase to run.
        assertEquals(which, learn.getStringExtra("which"));
        ActivityController<QuizActivity> memorising = Robolectric.buildActivity(QuizActivity.class, learn).setup();
        shadowOf(Looper.getMainLooper()).idle();
        learning.accept(memorising.get());
        // Destroying the learning quiz leaves the stored end time behind for the checks below.
        memorising.pause().stop().destroy();
        LocalDateTime end = "amwait".equals(waitKey) ? repo.getAmWait() : repo.getFlWait();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Turns the local end time into wall-clock milliseconds by adding its distance from now;
        // an end one hour ahead expects now + 3,600,000 ms, within 2,000 ms.
        long expected = System.currentTimeMillis() + Duration.between(LocalDateTime.now(), end).toMillis();
        assertEquals(expected, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime, 2000);
        resume();
        assertEquals(app.getString(R.string.waitphase, hhmm(end)), text(phaseText));
        return end;
    }

    @Test
    public void allergieausweiseLearnWaitQuestions() throws Exception {
        // 15 cards from the database's names, jobs, traits and diseases; 5 ages, each thrice
        memorise(R.id.fk, R.id.cat_am_phase, "ammerken", "amwait", learning ->
                assertEquals(15, ((RecyclerView) learning.findViewById(R.id.am_recyclerview)).getAdapter().getItemCount()));
        List<PersonRecord> stored = repo.getAmList();
        // Fifteen distinct names but only five distinct ages.
        assertEquals(15, stored.stream().map(p -> p.name).distinct().count());
        assertEquals(5, stored.stream().map(p -> p.age).distinct().count());
        for (PersonRecord p : stored) {
            assertTrue(rows("SELECT name FROM fakten_name").contains(p.name));
            assertTrue(rows("SELECT krankheit FROM fakten_krankheit").contains(p.disease));
            assertTrue(rows("SELECT eigenschaft FROM fakten_eigenschaft").contains(p.trait));
            // kff picks the m column of fakten_beruf and otherwise the w column for the card's
            // job.
            assertTrue(rows(p.kff ? "SELECT m FROM fakten_beruf" : "SELECT w FROM fakten_beruf").contains(p.job));
        }

        movePast("amwait");
        resume();
        assertEquals(app.getString(R.string.fragephase), text(R.id.cat_am_phase));
        QuizActivity quiz = playQuestion(click(R.id.fk));
        assertEquals("Fakten Lernen", quiz.which);
        // the right answer and the asked value stand on one stored card
        String asked = quizFragment(quiz).question.text;
        String right = answerRight(quiz).text;
        // Some stored card must hold the right answer as one of its fields and another of its
        // fields inside the question text.
        assertTrue(asked, stored.stream().anyMatch(p -> {
            List<String> fields = List.of(p.name, p.job, String.valueOf(p.age), p.disease, p.trait);
            return fields.contains(right) && fields.stream().anyMatch(v -> !v.equals(right) && asked.contains(v));
        }));
        // the question phase ends on the result screen and clears the cards
        quiz.quizViewModel.mQuizManager.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErgebnisActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
        // The finished question phase clears the stored cards, and the row goes back to learning.
        assertTrue(repo.getAmList().isEmpty());
        resume();
        assertEquals(app.getString(R.string.lernphase), text(R.id.cat_am_phase));
    }

    @Test
    public void figurenLernenLearnWaitQuestions() throws Exception {
        memorise(R.id.fl, R.id.cat_fl_phase, "flmerken", "flwait", learning ->
                assertNotNull(((ImageView) learning.findViewById(R.id.fl_learn)).getDrawable()));
        int figure = repo.getFlCount();

        movePast("flwait");
        resume();
        assertEquals(app.getString(R.string.fragephase), text(R.id.cat_fl_phase));
        QuizActivity quiz = playQuestion(click(R.id.fl));
        assertEquals("Figuren Lernen", quiz.which);
        // The first question of the memorised figure is named fl, then the figure count, then a1.
        assertEquals("fl" + figure + "a1", quizFragment(quiz).question.text);
        // the right area is the figure's first answer column in the database
        int area = Executors.newSingleThreadExecutor().submit(() -> repo.questionDao.getFlQuestion(figure).col1).get();
        assertEquals(area, answerRight(quiz).points);
        quiz.quizViewModel.mQuizManager.finish();
        shadowOf(Looper.getMainLooper()).idle();
        // a learning mode has no board: its result waits for no points and place
        ErgebnisActivity result = Robolectric.buildActivity(ErgebnisActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
        assertFalse(result.viewModel.highscores.hasObservers());
        resume();
        assertEquals(app.getString(R.string.lernphase), text(R.id.cat_fl_phase));
    }

    @Test
    public void schlauchfigurenPlayFromTheDatabaseAndCountSolved() throws Exception {
        QuizActivity quiz = playQuestion(click(R.id.sf));
        assertEquals("Schlauchfiguren", quiz.which);
        String asked = quizFragment(quiz).question.text;
        // Drops the question text's first two characters to get the row id, so "sf12" gives 12.
        int id = Integer.parseInt(asked.substring(2));
        int solved = sf(id, "solved");
        assertEquals(sf(id, "correct"), answerRight(quiz).points);
        // Polled, because the solved counter is written after the answer click returns.
        TestServer.waitFor(() -> sf(id, "solved") == solved + 1);
    }

    private static List<String> rows(String sql, Object... args) {
        List<String> values = new ArrayList<>();
        // The args fill the ? placeholders, and each row's first column is collected as a string.
        try (Cursor c = QuestionsDatabase.instance.getOpenHelper().getReadableDatabase().query(sql, args)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private static int sf(int id, String column) {
        // Reads the column of the sf row with that id, parsed as an int; a missing row throws.
        return Integer.parseInt(rows("SELECT " + column + " FROM sf WHERE id = ?", id).get(0));
    }

    /** The am row's cards and both end times as the learn phases leave them. */
    private void waiting(LocalDateTime amEnd, LocalDateTime flEnd) {
        // One Allergieausweis card stored as Gson JSON, one learned figure, and both end times, as
        // a finished learn phase would leave them.
        repo.setString("amgson", new com.google.gson.Gson().toJson(List.of(new PersonRecord("Anna", 30, "Lehrerin", "mutig", "Asthma", false))));
        repo.setLong("amwait", amEnd.toEpochSecond(ZoneOffset.UTC));
        repo.setInt("fl", 1);
        repo.setLong("flwait", flEnd.toEpochSecond(ZoneOffset.UTC));
        resume();
    }

    @Test
    public void resetDialogsShowTheirOwnEndAndClearTheirPhase() {
        // Seconds and nanos are cut so the stored end is a whole minute; Figuren lernen ends 17
        // minutes earlier, so each dialog must show its own time.
        LocalDateTime amEnd = LocalDateTime.now().plusMinutes(66).withSecond(0).withNano(0);
        LocalDateTime flEnd = amEnd.minusMinutes(17);
        waiting(amEnd, flEnd);
        AlertDialog fl = resetDialog(R.id.fl, flEnd);
        // The negative button resets only this row's phase; the Allergieausweise row keeps
        // waiting.
        fl.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.lernphase), text(R.id.cat_fl_phase));
        assertEquals(app.getString(R.string.waitphase, hhmm(amEnd)), text(R.id.cat_am_phase));

        resetDialog(R.id.fk, amEnd).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.lernphase), text(R.id.cat_am_phase));
        assertTrue(repo.getAmList().isEmpty());
    }

    @Test
    public void screenRefreshesWhenEachWaitEnds() {
        // am ends first; afterwards the fl row must still get its own refresh
        LocalDateTime now = LocalDateTime.now().withNano(0);
        // Allergieausweise ends in 4 seconds and Figuren lernen in 6, so the two refreshes come
        // one after the other.
        waiting(now.plusSeconds(4), now.plusSeconds(6));
        assertEquals(app.getString(R.string.waitphase, hhmm(now.plusSeconds(6))), text(R.id.cat_fl_phase));
        TestServer.waitFor(() -> text(R.id.cat_am_phase).equals(app.getString(R.string.fragephase)));
        // The first refresh must leave Figuren lernen still waiting.
        assertNotEquals(app.getString(R.string.fragephase), text(R.id.cat_fl_phase));
        TestServer.waitFor(() -> text(R.id.cat_fl_phase).equals(app.getString(R.string.fragephase)));

        // a wait that is over by the time its refresh is set refreshes at once
        waiting(now.plusMinutes(5), now.plusMinutes(7));
        movePast("amwait");
        // A refresh set for an end that has already passed must update the row without waiting.
        fragment.scheduleRefresh(repo.getAmWait());
        TestServer.waitFor(() -> text(R.id.cat_am_phase).equals(app.getString(R.string.fragephase)));
    }

    @Test
    public void memorisingLastsItsTimeWithAnimationsOff() {
        // the device's setting: animations off
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        playing = Robolectric.buildActivity(QuizActivity.class, click(R.id.fl)).setup();
        // After three minutes memorising is still running, and after four it has finished, even
        // with the animator duration scale set to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertFalse(playing.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(playing.get().isFinishing());
    }
}
