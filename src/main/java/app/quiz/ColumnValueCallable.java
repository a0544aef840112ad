/*
 * Reads one numbered column of the row selected by the repository's getFlCount, inside a database
 * transaction, as a Callable.
 */
package app.quiz;

import java.util.concurrent.Callable;

public final class ColumnValueCallable implements Callable {

  public ColumnValueCallable(final AppRepository repository, final int column) {
    this.owner = repository;
    this.index = column;
  }

  public final AppRepository owner;

  public final int index;

  @Override
  public final Object call() {
    final AppRepository repository = this.owner;
    final int column = this.index;
    final RowAccessor questionDao = repository.questionDao;
    final int flCount = repository.getFlCount();
    final RowAccessorImpl dao = (RowAccessorImpl) questionDao;
    // setTransactionSuccessful runs only if the read did not throw; endTransaction in finally then
    // commits, or rolls back after an exception, which still propagates out of call.
    dao.database.beginTransaction();
    int value;
    try {
      value = RowAccessor.RowAccessors.getColumnValue(dao, flCount, column);
      dao.database.setTransactionSuccessful();
    } finally {
      dao.database.endTransaction();
    }
    return value;
  }
}
