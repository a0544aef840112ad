/*
 * Room DAO for the question database. It makes random picks from the sf and fl tables, reads whole
 * fl rows, updates and resets the solved counters, and draws random word lists from the fakten
 * tables. Every method acquires a pooled query or statement, runs it on the calling thread and
 * releases it in a finally block. The solved counters drive the picks: a row qualifies only while
 * its count is below the table maximum plus an increment. learnIndex joins a pick and an increment
 * in one transaction, so each fl set is used once before any is used again, provided every fl id
 * also has an sf row.
 */
package app.quiz;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RowAccessorImpl implements QuestionDao {
    public final RoomDatabase database;
    /**
     * Each of these compiled statements is reused across calls. acquire() hands out the shared
     * statement and release() returns it, so every acquire must be paired with a release.
     */
    public final SharedSQLiteStatement incrementFlSolvedStatement;
    public final SharedSQLiteStatement incrementSfSolvedStatement;
    public final SharedSQLiteStatement resetFlSolvedStatement;
    public final SharedSQLiteStatement resetSfSolvedStatement;

    public RowAccessorImpl(RoomDatabase database) {
        this.database = database;
        incrementFlSolvedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Room compiles this SQL the first time the statement is acquired; the "?" is
                // bound to the row id on each call.
                return "UPDATE fl SET solved=solved+1 WHERE id=?";
            }
        };
        incrementSfSolvedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE sf SET solved=solved+1 WHERE id=?";
            }
        };
        resetFlSolvedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Takes no parameter and resets every row of the table.
                return "UPDATE fl SET solved=0";
            }
        };
        resetSfSolvedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE sf SET solved=0";
            }
        };
    }

    /** pickRandomSfId under the name the fact and learn-index code calls. */
    public Integer getQuestionId(int minFlIncrement) {
        return pickRandomSfId(minFlIncrement);
    }

    public Integer pickRandomSfId(int minFlIncrement) {
        // Picks one random fl row whose solved count is below the fl maximum plus minFlIncrement,
        // then returns that id only if sf has a row with the same id. Example: fl counts 3, 3 and
        // 2 with increment 0 allow only the row at 2; with increment 1, all three rows qualify.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM sf WHERE id IN (SELECT id FROM fl WHERE solved<((Select MAX(solved) from fl)+?) ORDER BY RANDOM() LIMIT 1)",
                1);
        query.bindLong(1, minFlIncrement);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Returns null when no fl row qualifies, when the picked id has no sf row, or when the
            // id is NULL.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public FlQuestion getFlQuestion(int id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM fl WHERE id=?", 1);
        query.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        FlQuestion question;
        try {
            // Every column index is looked up before the cursor moves, so a missing column throws
            // even when no row matches.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int a1Index = CursorUtil.getColumnIndexOrThrow(cursor, "a1");
            int a2Index = CursorUtil.getColumnIndexOrThrow(cursor, "a2");
            int a3Index = CursorUtil.getColumnIndexOrThrow(cursor, "a3");
            int a4Index = CursorUtil.getColumnIndexOrThrow(cursor, "a4");
            int a5Index = CursorUtil.getColumnIndexOrThrow(cursor, "a5");
            int a6Index = CursorUtil.getColumnIndexOrThrow(cursor, "a6");
            int a7Index = CursorUtil.getColumnIndexOrThrow(cursor, "a7");
            int a8Index = CursorUtil.getColumnIndexOrThrow(cursor, "a8");
            int a9Index = CursorUtil.getColumnIndexOrThrow(cursor, "a9");
            int a10Index = CursorUtil.getColumnIndexOrThrow(cursor, "a10");
            int a11Index = CursorUtil.getColumnIndexOrThrow(cursor, "a11");
            int a12Index = CursorUtil.getColumnIndexOrThrow(cursor, "a12");
            int a13Index = CursorUtil.getColumnIndexOrThrow(cursor, "a13");
            int a14Index = CursorUtil.getColumnIndexOrThrow(cursor, "a14");
            int a15Index = CursorUtil.getColumnIndexOrThrow(cursor, "a15");
            int a16Index = CursorUtil.getColumnIndexOrThrow(cursor, "a16");
            int a17Index = CursorUtil.getColumnIndexOrThrow(cursor, "a17");
            int a18Index = CursorUtil.getColumnIndexOrThrow(cursor, "a18");
            int a19Index = CursorUtil.getColumnIndexOrThrow(cursor, "a19");
            int a20Index = CursorUtil.getColumnIndexOrThrow(cursor, "a20");
            int solvedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "solved");
            // Only the first matching row is read; no match gives null.
            if (cursor.moveToFirst()) {
                int questionId = cursor.getInt(idIndex);
                int a1 = cursor.getInt(a1Index);
                int a2 = cursor.getInt(a2Index);
                int a3 = cursor.getInt(a3Index);
                int a4 = cursor.getInt(a4Index);
                int a5 = cursor.getInt(a5Index);
                int a6 = cursor.getInt(a6Index);
                int a7 = cursor.getInt(a7Index);
                int a8 = cursor.getInt(a8Index);
                int a9 = cursor.getInt(a9Index);
                int a10 = cursor.getInt(a10Index);
                int a11 = cursor.getInt(a11Index);
                int a12 = cursor.getInt(a12Index);
                int a13 = cursor.getInt(a13Index);
                int a14 = cursor.getInt(a14Index);
                int a15 = cursor.getInt(a15Index);
                int a16 = cursor.getInt(a16Index);
                int a17 = cursor.getInt(a17Index);
                int a18 = cursor.getInt(a18Index);
                int a19 = cursor.getInt(a19Index);
                int a20 = cursor.getInt(a20Index);
                int solved = cursor.getInt(solvedIndex);
                // The arguments follow the order id, a1 to a20, solved, which must match
                // FlQuestion's constructor.
                question = new FlQuestion(questionId, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15,
                        a16, a17, a18, a19, a20, solved);
            } else {
                question = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return question;
    }

    public IntPair getQuestion(int minIncrement) {
        // Uses the same rule as pickRandomSfId, but on sf alone with sf's own maximum, and returns
        // the whole row as IntPair(id, correct, solved).
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sf WHERE id IN (SELECT id FROM sf WHERE solved<((Select MAX(solved) from sf)+?) ORDER BY RANDOM() LIMIT 1)",
                1);
        query.bindLong(1, minIncrement);
        database.assertNotSuspendingTransaction();
        // Stays null when sf is empty or no row qualifies, for example with increment 0 when all
        // counts are equal.
        IntPair question = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int correctIndex = CursorUtil.getColumnIndexOrThrow(cursor, "correct");
            int solvedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "solved");
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(idIndex);
                int correct = cursor.getInt(correctIndex);
                int solved = cursor.getInt(solvedIndex);
                question = new IntPair(id, correct, solved);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return question;
    }

    public void incrementFlSolved(int id) {
        // The update runs in its own transaction, which nests inside the caller's transaction when
        // learnIndex calls it.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = incrementFlSolvedStatement.acquire();
        statement.bindLong(1, id);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only after setTransactionSuccessful has run, so an update
            // that throws is rolled back. The statement goes back to the pool either way.
            database.endTransaction();
            incrementFlSolvedStatement.release(statement);
        }
    }

    /** incrementFlSolved under the name the learn-index code calls: the picked fl set counts once more. */
    public void markQuestionUsed(int id) {
        incrementFlSolved(id);
    }

    /** Sets the solved count of every fl row back to 0. */
    public void resetFlSolved() {
        database.assertNotSuspendingTransaction();
        // Runs the reset in a transaction, the same way resetSfSolved does; running it again
        // leaves every count at 0.
        SupportSQLiteStatement statement = resetFlSolvedStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            resetFlSolvedStatement.release(statement);
        }
    }

    /** Sets the solved count of every sf row back to 0. */
    public void resetSfSolved() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = resetSfSolvedStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            resetSfSolvedStatement.release(statement);
        }
    }

    public List<String> names() {
        RowAccessorImpl dao = this;
        // ORDER BY RANDOM() LIMIT 15 gives up to 15 rows in random order. A smaller table gives
        // fewer rows, and an empty table gives an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT name FROM fakten_name ORDER BY RANDOM() LIMIT 15", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<String> list;
        try {
            // getCount() sizes the list to the row count, so the list never grows while it fills.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    public List<String> krankheit() {
        RowAccessorImpl dao = this;
        // Same pattern as names(), but capped at 11 rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT krankheit FROM fakten_krankheit ORDER BY RANDOM() LIMIT 11", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<String> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    public List<String> eigenschaft() {
        RowAccessorImpl dao = this;
        // Returns up to 11 random rows, read the same way as krankheit.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT eigenschaft FROM fakten_eigenschaft ORDER BY RANDOM() LIMIT 11", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<String> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    public List<JobTitle> berufe() {
        RowAccessorImpl dao = this;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM fakten_beruf ORDER BY RANDOM() LIMIT 15", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<JobTitle> list;
        try {
            // Columns are looked up by name because SELECT * gives no fixed order; m and w go to
            // JobTitle in that order.
            int maleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "m");
            int femaleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "w");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String male = cursor.getString(maleColumn);
                String female = cursor.getString(femaleColumn);
                list.add(new JobTitle(male, female));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    public int learnIndex() {
        RowAccessorImpl dao = this;
        // The pick and the increment share one transaction, so the count changes together with the
        // choice, and an exception before setTransactionSuccessful rolls back the increment.
        dao.database.beginTransaction();
        int questionId;
        try {
            // Increment 0 finds only rows below the current maximum. When every count equals the
            // maximum, as when all counts are 0, nothing qualifies and the retry with increment 1
            // admits every row. Example: counts 2, 2, 2 give null first, then any id, whose count
            // becomes 3.
            Integer id = dao.getQuestionId(0);
            if (id == null) {
                id = dao.getQuestionId(1);
                // Throws if even the retry finds nothing, for example when fl is empty or the
                // picked id has no sf row.
                Intrinsics.checkNotNull(id);
            }
            questionId = id;
            dao.markQuestionUsed(questionId);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return questionId;
    }
}
