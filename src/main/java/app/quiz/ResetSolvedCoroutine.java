package app.quiz;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body of the statistics reset: sets the solved counters of both question tables back
 * to 0. It blocks on the database, so it is launched on the IO dispatcher.
 */
public final class ResetSolvedCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final AppRepository repository;

    public ResetSolvedCoroutine(AppRepository repository, Continuation<? super Unit> completion) {
        this.repository = repository;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Finishes without suspending, so the result is returned directly and never
        // COROUTINE_SUSPENDED.
        repository.resetSolved();
        return Unit.INSTANCE;
    }
}
