/*
 * Callable that runs one of six question-DAO reads chosen by kind: 0 names, 1 krankheit, 2 a
 * question, 3 eigenschaft, 4 berufe, and any other value learnIndex. Each branch casts questionDao
 * to RowAccessorImpl, so a different implementation fails with ClassCastException. Only case 2
 * opens a transaction here.
 */
package app.quiz;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

public final class FactQueryCallable implements Callable {

  public final int kind;
  public final AppRepository owner;

  @Override
  public final Object call() {
    switch (this.kind) {
      case 0 -> {
        AppRepository repository = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository.questionDao;
        return dao.names();
      }
      case 1 -> {
        AppRepository repository2 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository2.questionDao;
        return dao.krankheit();
      }
      case 2 -> {
        AppRepository repository3 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository3.questionDao;
        dao.database.beginTransaction();
        // Both getQuestion reads share one transaction; if the second also returns null,
        // checkNotNull throws, the transaction ends without being marked successful and the
        // exception leaves call.
        IntPair question;
        try {
          // Fall back to state 1 when nothing with state 0 is left.
          question = dao.getQuestion(0);
          if (question == null) {
            question = dao.getQuestion(1);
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
        return dao.eigenschaft();
      }
      case 4 -> {
        AppRepository repository5 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository5.questionDao;
        return dao.berufe();
      }
      default -> {
        AppRepository repository6 = this.owner;
        RowAccessorImpl dao = (RowAccessorImpl) repository6.questionDao;
        return dao.learnIndex();
      }
    }
  }

  public FactQueryCallable(final AppRepository repository, final int switchingField) {
    this.kind = switchingField;
    this.owner = repository;
  }
}
