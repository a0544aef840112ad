/*
 * These tests run the bundled question database through AppRepository on the Robolectric
 * application. Each test starts and ends with the shared QuestionsDatabase instance closed and
 * cleared, so every test works on the database file in its own app directory. Queries go through
 * background on a one-off executor. Solved counts are read straight from the database that
 * RowAccessorImpl holds, not through the DAO. updateSolved returns a Job, and solve waits on that
 * Job with TestServer.waitFor before the counts are read.
 */
package app.quiz;

import static com.dalvelix.tmshero.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvelix.tmshero.QuestionsDatabase;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled question database read and written through AppRepository, as the learn modes use it. */
@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {
    /**
     * The Robolectric application, whose database path and assets the repository and the upgrade
     * test both use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so an instance left open by another test class is
     * closed before this test, and this test's own instance is closed after it.
     */
    @Before
    @After
    public void closeDatabase() {
        // The database instance is process-wide (other test classes leave theirs open); each test
        // opens the file in its own app directory.
        if (QuestionsDatabase.instance != null) QuestionsDatabase.instance.close();
        QuestionsDatabase.instance = null;
    }

    /** Room refuses the main thread, so the app runs its queries on an executor; so do the tests. */
    private static <T> T background(Callable<T> callable) throws Exception {
        // A new single-thread executor per call, with get blocking until the result is back. An
        // exception thrown inside the callable reaches the test wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(callable).get();
    }

    /**
     * Reads one row's raw solved column from the database behind the DAO, which must be a
     * RowAccessorImpl for the cast to hold. The table name is pasted into the SQL and only the id
     * is bound.
     */
    private static int solved(AppRepository repository, String table, int id) throws Exception {
        return background(() -> {
            try (Cursor cursor = ((RowAccessorImpl) repository.questionDao).database.query("SELECT solved FROM " + table + " WHERE id=?", new Object[]{id})) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }

    /**
     * updateSolved runs asynchronously and returns a coroutine Job, so the test waits until it has
     * completed before any count is read back.
     */
    private static void solve(AppRepository repository, String title, int id) {
        Job job = repository.updateSolved(new QuizController.RoundInfo(title, id));
        waitFor(job::isCompleted);
    }

    @Test
    public void factQueriesGiveTheAllergyCardsTheirEntries() throws Exception {
        QuestionDao dao = new AppRepository(app).getQuestionsDao();
        // Expected row counts: 15 names, 11 illnesses and 11 properties.
        assertEquals(15, background(dao::names).size());
        assertEquals(11, background(dao::krankheit).size());
        assertEquals(11, background(dao::eigenschaft).size());
        List<JobTitle> jobs = background(dao::berufe);
        assertEquals(15, jobs.size());
        // No two of the 15 job entries share a title.
        assertEquals(15, jobs.stream().map(job -> job.title).distinct().count());
        assertFalse(jobs.get(0).text.isEmpty());
    }

    @Test
    public void figurenLernenTakesTheLeastLearnedSetAndReadsItsAnswers() throws Exception {
        AppRepository repository = new AppRepository(app);
        // Two calls in a row must give different sets. After them the first set's count is 1, so
        // picking a set also counts it as learned.
        int first = background(repository.questionDao::learnIndex);
        int second = background(repository.questionDao::learnIndex);
        assertNotEquals(first, second);
        assertEquals(1, solved(repository, "fl", first));

        // Stores the picked set under "fl". ColumnValueCallable reads column n of that row:
        // columns 1 and 20 match the row's own fields, and column 21, past the last, gives -1.
        repository.setInt("fl", second);
        FlQuestion row = background(() -> repository.questionDao.getFlQuestion(second));
        assertEquals(row.col1, (int) background(new ColumnValueCallable(repository, 1)));
        assertEquals(row.col20, (int) background(new ColumnValueCallable(repository, 20)));
        assertEquals(-1, (int) background(new ColumnValueCallable(repository, 21)));

        // The "Figuren Lernen" title updates table fl, raising the second set from 1 to 2.
        solve(repository, "Figuren Lernen", second);
        assertEquals(2, solved(repository, "fl", second));
    }

    @Test
    public void schlauchfigurenAskTheLeastSolvedFigureAndTheCountersReset() throws Exception {
        AppRepository repository = new AppRepository(app);
        // After figures 1 to 3 are solved once each, figure 4 is the only one still at 0, so
        // FactQueryCallable with 2 must return 4 in both fields.
        solve(repository, "Schlauchfiguren", 1);
        solve(repository, "Schlauchfiguren", 2);
        solve(repository, "Schlauchfiguren", 3);
        assertEquals(1, solved(repository, "sf", 3));
        IntPair question = (IntPair) background(new FactQueryCallable(repository, 2));
        assertEquals(4, question.first);
        assertEquals(4, question.second);

        // Now all four figures stand at 1, so no figure is the least solved.
        solve(repository, "Schlauchfiguren", 4);
        // All equally solved: the second try lets every figure in.
        int any = ((IntPair) background(new FactQueryCallable(repository, 2))).first;
        assertTrue(any >= 1 && any <= 4);

        // Picks an fl set first so that the reset has a count to clear in fl as well as in sf.
        // Because the picked id isn't known, the check below adds rows 1 and 2.
        background(repository.questionDao::learnIndex);
        background(() -> { repository.resetSolved(); return null; });
        for (int id = 1; id <= 4; id++) assertEquals(0, solved(repository, "sf", id));
        assertEquals(0, solved(repository, "fl", 1) + solved(repository, "fl", 2));
    }

    @Test
    public void anOlderInstalledDatabaseIsReplacedKeepingTheSolvedCounts() throws Exception {
        // Builds an older database at the path the repository opens: a copy of the asset with
        // changed counts, an empty fakten_name table and version 1.
        File file = app.getDatabasePath("tmsquestions.db");
        file.getParentFile().mkdirs();
        try (InputStream asset = app.getAssets().open("databases/tmsquestions.db")) {
            Files.copy(asset, file.toPath());
        }
        try (SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            old.execSQL("UPDATE sf SET solved=5 WHERE id=3");
            old.execSQL("UPDATE fl SET solved=2 WHERE id=1");
            old.execSQL("DELETE FROM fakten_name");
            old.setVersion(1);
        }
        // Opening must bring back the 15 names from the bundled copy while keeping the counts 5
        // and 2. Figure 1, never changed, stays at 0.
        AppRepository repository = new AppRepository(app);
        assertEquals(15, background(repository.questionDao::names).size());
        assertEquals(5, solved(repository, "sf", 3));
        assertEquals(2, solved(repository, "fl", 1));
        assertEquals(0, solved(repository, "sf", 1));
    }
}
