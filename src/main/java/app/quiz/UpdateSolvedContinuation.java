/*
 * Coroutine body that records one solved round in the question database, picking the counter by
 * the round's title. A "Schlauchfiguren" round runs the data access object's shared increment
 * statement for the round id inside a transaction. A "Figuren Lernen" round calls
 * incrementFlSolved, and any other title changes nothing. create and invoke both build a fresh
 * instance with the same round and repository before it runs.
 */
package app.quiz;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@DebugMetadata(c = "com.dalvelix.tmshero.MainRepository$updateSolved$1", f = "MainRepository.kt", l = {}, m = "invokeSuspend")
public final class UpdateSolvedContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QuizController.RoundInfo item;
    public final AppRepository repository;

    @Override
    public Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        UpdateSolvedContinuation continuation = new UpdateSolvedContinuation(this.item, this.repository, completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result it resumes with holds a failure, before any database work starts.
        ResultKt.throwOnFailure(result);
        QuizController.RoundInfo  roundInfo = this.item;
        int id = roundInfo.id;
        String title = roundInfo.title;
        if (Intrinsics.areEqual(title, "Schlauchfiguren")) {
            // Runs the prepared update statement for this id inside a transaction
            RowAccessorImpl dao = (RowAccessorImpl) this.repository.questionDao;
            // Room guard that stops this blocking statement from running inside a suspending
            // transaction.
            dao.database.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = dao.incrementSfSolvedStatement.acquire();
            // Binds the round id to the statement's first placeholder; placeholder indexes start
            // at 1.
            statement.bindLong(1, id);
            dao.database.beginTransaction();
            // The update commits only when it finishes without throwing. Otherwise endTransaction
            // rolls it back.
            try {
                statement.executeUpdateDelete();
                dao.database.setTransactionSuccessful();
            } finally {
                // finally always ends the transaction and returns the statement to the shared
                // holder, even when the update throws, so later calls can acquire it again.
                dao.database.endTransaction();
                SharedSQLiteStatement sharedStatement = dao.incrementSfSolvedStatement;
                sharedStatement.release(statement);
            }
        } else if (Intrinsics.areEqual(title, "Figuren Lernen")) {
            ((QuestionDao)this.repository.questionDao).incrementFlSolved(id);
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new UpdateSolvedContinuation(this.item, this.repository, (Continuation) completion);
    }

    public UpdateSolvedContinuation(QuizController.RoundInfo item, AppRepository repository, Continuation<? super UpdateSolvedContinuation>  completion) {
        super(2, (Continuation) completion);
        this.item = item;
        this.repository = repository;
    }
}
