/*
 * Kotlin Function1 that applies a QuestResult to the shared QuizViewModel2 before passing it on.
 * The corrected answers overwrite the choices by position, and the quest info's time is set to -1.
 * The callback is then invoked with the same result, including a null one.
 */
package app.quiz;

import com.dalvelix.tmshero.QuestResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class QuestResultHandler extends Lambda implements Function1 {
    public final Function1<QuestResult, Unit> callback;
    public final QuizViewModel2 state;

    @SuppressWarnings("unchecked")
    public QuestResultHandler(QuizViewModel2 state, Function1<? super QuestResult, Unit> callback) {
        super(1);
        this.state = state;
        this.callback = (Function1<QuestResult, Unit>) callback;
    }

    @Override
    public Object invoke(Object o) {
        QuestResult result = (QuestResult) o;
        if (result != null && result.getCorrected() != null) {
            List elements = CollectionsKt.toMutableList(result.getCorrected());

            // copy the corrected answers into the choices
            int index = 0;
            // Position i of the corrected list replaces choice i: two corrected answers on four
            // choices change only choices 0 and 1, and a corrected list longer than the choices
            // makes set throw.
            for (Object element : (ArrayList) elements) {
                int nextIndex = index + 1;
                // index turns negative only on int overflow, which throwIndexOverflow reports.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                this.state.getChoices().set(index, (String) element);
                index = nextIndex;
            }

            this.state.getQuestInfo().setTime(-1);
        }

        this.callback.invoke(result);
        return Unit.INSTANCE;
    }
}
