/*
 * These tests drive BookPlusActivity end to end against quests on the TestServer rule's server,
 * with Anna's token stored before each test. Helpers open the activity from a book link or a
 * "quest" extra and find the fragment on top of the nav host. They reach question rows and their
 * letter buttons in nested RecyclerViews, tap letters, and press evaluate. The main looper is
 * advanced in 50 ms steps, and waitFor repeats checks until the asynchronous loading, grading or
 * dialogs have shown up. The cases cover single choice, multiple choice and sort mode, solutions,
 * the timer, failures, QR scanning and bold mode text.
 */
package com.dalvelix.tmshero;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.AppRepository;
import app.quiz.BookPlusAdapter;
import app.quiz.BookPlusDragCallback;
import app.quiz.RankingViewModel;
import appserver.AppServer;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Book+ quests from a link or a scan: answer modes, timer, grading by the server, failures. */
@RunWith(RobolectricTestRunner.class)
public class BookPlusTest {
    @Rule public final TestServer ts = new TestServer();

    private Context app;

    /**
     * The token under "newidtoken" ties grading requests to Anna's account.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        AppServer.Account anna = ts.account("anna@example.org", "Anna");
        AppRepository.getPrefs(app).edit().putString("newidtoken", anna.token).apply();
    }

    /**
     * Book links have the form /book/<quest> on the app's host. The scan test shows that links on
     * another host, or with no path, start nothing.
     */
    private static Intent link(String quest) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appserver.example/book/" + quest));
    }

    /**
     * setClass sends the intent to BookPlusActivity itself, and setup runs the activity through to
     * resumed.
     */
    private ActivityController<BookPlusActivity> open(Intent intent) {
        return Robolectric.buildActivity(BookPlusActivity.class, intent.setClass(app, BookPlusActivity.class)).setup();
    }

    /**
     * Gives posted work and navigation 50 ms of main-looper time before any view is read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The visible screen is the nav host's primary navigation fragment. settle runs first so
     * pending navigation is done.
     */
    private static Fragment current(BookPlusActivity activity) {
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.bookPlusNavHost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The quest loads asynchronously, so the sheet fragment may not be there yet.
     */
    private static BookPlusFragment sheet(BookPlusActivity activity) {
        waitFor(() -> current(activity) instanceof BookPlusFragment);
        return (BookPlusFragment) current(activity);
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition gives null for rows that haven't been
     * laid out.
     */
    private static BookPlusAdapter.BookPlusViewHolder row(BookPlusFragment sheet, int row) {
        sheet.bind.bookPlusRecyclerView.scrollToPosition(row);
        settle();
        return (BookPlusAdapter.BookPlusViewHolder) sheet.bind.bookPlusRecyclerView.findViewHolderForAdapterPosition(row);
    }

    private static View letter(BookPlusFragment sheet, int row, String letter) {
        RecyclerView letters = row(sheet, row).buttonsRecycler;
        // Letters sit at positions 0 to 4 for A to E.
        return letters.findViewHolderForAdapterPosition("ABCDE".indexOf(letter)).itemView;
    }

    private static void tap(BookPlusFragment sheet, int row, String letters) {
        for (char c : letters.toCharArray()) {
            letter(sheet, row, String.valueOf(c)).performClick();
        }
    }

    private static void evaluate(BookPlusFragment sheet) {
        // Evaluate is the sortButton on the row one past the last question, for example row 6 when
        // there are six questions.
        row(sheet, sheet.viewModel.getChoices().size()).sortButton.performClick();
    }

    private static String results(BookPlusActivity activity) {
        waitFor(() -> current(activity) instanceof BookErgebnisFragment
                && ((TextView) activity.findViewById(R.id.book_ergebnis_perc)).length() > 0);
        return ((TextView) activity.findViewById(R.id.book_ergebnis_perc)).getText() + " "
                + ((TextView) activity.findViewById(R.id.book_ergebnis_correct)).getText();
    }

    /**
     * Returns the showing AlertDialog once its message matches the given string resource.
     */
    private static AlertDialog waitForDialog(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Gives 0 for a hidden frame, or else the drawable resource the frame's background came from,
     * which tells an unmarked letter from a right or wrong mark.
     */
    private static int frame(BookPlusFragment sheet, int row, String letter) {
        View frame = letter(sheet, row, letter).findViewById(R.id.letterFrame);
        return frame.getVisibility() != View.VISIBLE ? 0 : shadowOf(frame.getBackground()).getCreatedFromResId();
    }

    @Test
    public void linkOpensSingleQuestGradedByTheServerWithSolutionsAfterwards() {
        // A single-choice quest with six questions.
        BookPlusActivity activity = open(link("b1-medizin")).get();
        BookPlusFragment sheet = sheet(activity);
        assertEquals("Buch 1", sheet.bind.bookPlusTitle.getText().toString());
        assertEquals("Medizinisch-naturwissenschaftliches Grundverständnis", sheet.bind.bookPlusTitle2.getText().toString());
        assertTrue(sheet.bind.modeBeschreibung.getText().toString().startsWith("Einfachauswahl:"));
        assertEquals("1.", row(sheet, 0).numberView.getText().toString());
        assertEquals(0, row(sheet, 0).buttonsRecycler.getItemDecorationCount());

        // A second tap replaces the first in single choice, so row 0 keeps only B, and rows never
        // tapped hold "0".
        tap(sheet, 0, "AB");
        tap(sheet, 1, "A");
        assertEquals(List.of("B", "A", "0", "0", "0", "0"), sheet.viewModel.getChoices());
        assertEquals(R.drawable.quiz_button_answer_correct, frame(sheet, 0, "B"));
        assertEquals(0, frame(sheet, 0, "A"));

        // Unanswered rows first raise a dialog whose neutral button goes on to grade. One of six
        // right gives 16,7 %, written with a German decimal comma.
        evaluate(sheet);
        waitForDialog(R.string.unanswered_text).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("16,7% 1 von 6 richtig", results(activity));

        // In the solutions view, right answers stay in upper case and other rows show the solution
        // in lower case. Row 1, answered A, marks D wrong and leaves A unframed.
        activity.findViewById(R.id.book_ergebnis_solutions).performClick();
        sheet = sheet(activity);
        assertEquals(List.of("B", "d", "a", "e", "c", "a"), sheet.viewModel.getChoices());
        assertEquals(R.drawable.quiz_button_answer_correct, frame(sheet, 0, "B"));
        assertEquals(R.drawable.quiz_button_answer_wrong, frame(sheet, 1, "D"));
        assertEquals(0, frame(sheet, 1, "A"));

        // In the solutions view the timer button opens the explanations page for the quest, and
        // evaluate closes the activity.
        sheet.bind.startTimer.performClick();
        assertEquals(Uri.parse("https://www.appserver.example/erklaerungen/b1-medizin"),
                shadowOf(activity).getNextStartedActivity().getData());
        evaluate(sheet);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiModeTogglesLettersAndAllRightScoresFull() {
        BookPlusActivity activity = open(link("b1-emotionen")).get();
        BookPlusFragment sheet = sheet(activity);
        assertTrue(sheet.bind.modeBeschreibung.getText().toString().startsWith("Mehrfachauswahl:"));
        assertEquals("7.", row(sheet, 0).numberView.getText().toString());
        // In multiple choice a tap toggles a letter, and letters are kept sorted. Tapping A and C
        // again clears row 0 back to "0".
        tap(sheet, 0, "CA");
        assertEquals("AC", sheet.viewModel.getChoices().get(0));
        tap(sheet, 0, "AC");
        assertEquals("0", sheet.viewModel.getChoices().get(0));
        tap(sheet, 0, "CA");
        tap(sheet, 1, "DB");
        tap(sheet, 2, "E");
        tap(sheet, 3, "DAC");
        assertEquals(List.of("AC", "BD", "E", "ACD"), sheet.viewModel.getChoices());

        evaluate(sheet);
        assertEquals("100% 4 von 4 richtig", results(activity));
    }

    @Test
    public void sortModeReordersByDragOnlyAndSendsTheOrder() {
        BookPlusActivity activity = open(link("b1-soziales")).get();
        BookPlusFragment sheet = sheet(activity);
        assertTrue(sheet.bind.modeBeschreibung.getText().toString().startsWith("Reihenfolge:"));
        // Sort mode starts each row at ABCDE, and a tap doesn't change the order.
        assertEquals(List.of("ABCDE", "ABCDE", "ABCDE"), sheet.viewModel.getChoices());
        tap(sheet, 1, "A");
        assertEquals("ABCDE", sheet.viewModel.getChoices().get(1));

        RecyclerView letters = row(sheet, 0).buttonsRecycler;
        // The drag helper counts as the single item decoration on a row's letter list.
        assertEquals(1, letters.getItemDecorationCount());
        // a row bound again keeps one drag helper
        sheet.adapter.notifyDataSetChanged();
        assertEquals(1, row(sheet, 0).buttonsRecycler.getItemDecorationCount());
        letters = row(sheet, 0).buttonsRecycler;
        // Calls onMove directly in place of a drag, swapping the first two letters of row 0.
        new BookPlusDragCallback((BookPlusAdapter.LetterAdapter) letters.getAdapter(), sheet.adapter, 0, 12)
                .onMove(letters, letters.findViewHolderForAdapterPosition(0), letters.findViewHolderForAdapterPosition(1));
        assertEquals(List.of("BACDE", "ABCDE", "ABCDE"), sheet.viewModel.getChoices());

        evaluate(sheet);
        // One of three orders right gives 33,3 %.
        assertEquals("33,3% 1 von 3 richtig", results(activity));
    }

    @Test
    public void timerCountsDownAndTimeUpOffersTheEvaluation() {
        ActivityController<BookPlusActivity> controller = open(link("b1-medizin"));
        BookPlusFragment sheet = sheet(controller.get());
        // Starting hides the button, shows the countdown, and the display reaches 19:59.
        sheet.bind.startTimer.performClick();
        assertEquals(View.INVISIBLE, sheet.bind.startTimer.getVisibility());
        assertEquals(View.VISIBLE, sheet.bind.timerDisplay.getVisibility());
        waitFor(() -> sheet.bind.timerTextview.getText().toString().equals("19:59"));
        // Pausing and stopping the first activity keeps its timer from running on into the next
        // quest.
        controller.pause().stop();

        // Adds a two-question quest whose time runs out during the wait. The time-up dialog shows
        // 00:00, and grading the empty sheet gives 0 of 2.
        ts.server.quest("b1-kurz", 1, 0, false, List.of("A", "B"), List.of("Buch 1", "Kurz"));
        BookPlusActivity activity = open(link("b1-kurz")).get();
        BookPlusFragment kurz = sheet(activity);
        kurz.bind.startTimer.performClick();
        waitForDialog(R.string.timesup_text).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("00:00", kurz.bind.timerTextview.getText().toString());
        assertEquals("0% 0 von 2 richtig", results(activity));
    }

    @Test
    public void unknownQuestOrUnreachableServerShowsTheNoInternetDialog() {
        // An unknown quest shows the no-internet dialog, and its neutral button closes the
        // activity.
        BookPlusActivity activity = open(link("gibt-es-nicht")).get();
        waitForDialog(R.string.no_internetconnection_explanation).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(activity.isFinishing());

        // Points the client at an address where no server answers, and opens the quest through the
        // "quest" extra this time.
        System.setProperty(AppServer.PROPERTY, "http://127.0.0.1:9/");
        open(new Intent().putExtra("quest", "b1-medizin"));
        waitForDialog(R.string.no_internetconnection_explanation);
    }

    @Test
    public void scanLaunchesTheCaptureActivityAndAScannedBookLinkOpensItsQuest() {
        // Waits until the main view model has its response payload before the dashboard is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.mainViewModel.responsePayload.getValue() != null);
        main.findViewById(R.id.dash_scan).performClick();
        settle();
        main.findViewById(R.id.scan_book).performClick();
        // The book button opens the link stored under "refSIMkey".
        assertEquals(Uri.parse(ts.server.links.get("refSIMkey")), shadowOf(main).getNextStartedActivity().getData());

        // Scanning starts the ZXing capture activity for QR codes only, with the book-link prompt.
        main.findViewById(R.id.scan_start).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
        assertEquals(app.getString(R.string.book_link), scan.getStringExtra("PROMPT_MESSAGE"));

        // Scanned links on another host, or without a /book path, start nothing. A valid one
        // starts the quest activity, with the last path segment as the "quest" extra.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://elsewhere.example/book/b1-medizin"));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://www.appserver.example"));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://www.appserver.example/book/b1-emotionen"));
        Intent quest = shadowOf(main).getNextStartedActivity();
        assertEquals("b1-emotionen", quest.getStringExtra("quest"));

        BookPlusFragment sheet = sheet(open(quest).get());
        assertEquals("Emotionen erkennen", sheet.bind.bookPlusTitle2.getText().toString());

        // without a stored book link no app takes the tap, and the screen stays
        AppRepository.getPrefs(app).edit().remove("refSIMkey").apply();
        // With activity checking on, a tap whose intent finds no activity must not count as a
        // started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.scan_book).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void modeTextBoldsEachMarkedPairAndDropsALoneMarker() {
        // Each pair of ** markers is removed and the text between them made bold. The lone marker
        // before "jede" is only dropped, so exactly one span covers "Reihenfolge:".
        SpannableStringBuilder text = RankingViewModel.boldFormat("**Reihenfolge:** Ziehe **jede Zeile");
        assertEquals("Reihenfolge: Ziehe jede Zeile", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("Reihenfolge:", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
    }
}
