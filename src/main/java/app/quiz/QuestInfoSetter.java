/*
 * Kotlin Function1 that records a QuestInfo, together with the answer captured at construction, in
 * the shared QuizViewModel2, then forwards the info to the callback.
 */
package app.quiz;

import com.dalvelix.tmshero.QuestInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class QuestInfoSetter extends Lambda implements Function1 {
    public final Function1<QuestInfo, Unit> callback;
    public final QuizViewModel2 state;
    public final String value;

    @SuppressWarnings("unchecked")
    public QuestInfoSetter(QuizViewModel2 state, String value, Function1<? super QuestInfo, Unit> callback) {
        super(1);
        this.state = state;
        this.value = value;
        this.callback = (Function1<QuestInfo, Unit>) callback;
    }

    @Override
    public Object invoke(Object o) {
        QuestInfo it = (QuestInfo) o;
        // a null info is passed on to the callback without touching the state
        if (it != null) {
            // Both fields are written before the callback runs, so the callback already sees the
            // new answer and info.
            this.state.currentAnswer = value;
            this.state.questInfo = it;
        }

        this.callback.invoke(it);
        return Unit.INSTANCE;
    }
}
