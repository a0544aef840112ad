package app.quiz;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class FactQueryCallable implements Callable {

  public final int kind;
  public final AppRepository owner;

  @Override
  public final Object call() {
    // Kind 0 to 4 selects a fixed query; every other value claims a question id.
    switch (this.kind) {
      case 0 -> {
        AppRepository repository = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository.questionDao;
        // Returns at most 15 random names; fewer when the table holds fewer rows, an empty list
        // when it is empty.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT name FROM fakten_name ORDER BY RANDOM() LIMIT 15", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<String> list;
        try {
          list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
          }
        } finally {
          // Both the cursor and the pooled query are released even when reading a row throws.
          cursor.close();
          query.release();
        }
        return list;
      }
      case 1 -> {
        AppRepository repository2 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository2.questionDao;
        // Same pattern as kind 0, but capped at 11 rows.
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
      case 2 -> {
        AppRepository repository3 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository3.questionDao;
        // The lookup and its fallback run in one transaction so both reads see the same data.
        dao.database.beginTransaction();
        QuizQuestion question;
        try {
          // Fall back to state 1 when nothing with state 0 is left.
          question = dao.getQuestion(0);
          if (question == null) {
            question = dao.getQuestion(1);
            // If no question has state 0 or 1, this throws instead of returning null.
            Intrinsics.checkNotNull(question);
          }
          dao.database.setTransactionSuccessful();
        } finally {
          dao.database.endTransaction();
        }
        return question;
      }
      case 3 -> {
        AppRepository repository4 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository4.questionDao;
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
      case 4 -> {
        AppRepository repository5 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository5.questionDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM fakten_beruf ORDER BY RANDOM() LIMIT 15", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<JobTitle> list;
        try {
          // Throws if the table lacks column "m" or "w".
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
      default -> {
        AppRepository repository6 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository6.questionDao;
        // The id lookup and markQuestionUsed share one transaction, so a failure between them
        // leaves no half-applied change.
        dao.database.beginTransaction();
        int questionId;
        try {
          Integer id = dao.getQuestionId(0);
          if (id == null) {
            id = dao.getQuestionId(1);
            // Throws when neither state yields an id, and the transaction ends without being
            // marked successful.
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
  }

  public FactQueryCallable(final AppRepository repository, final int switchingField) {
    this.kind = switchingField;
    this.owner = repository;
  }
}
