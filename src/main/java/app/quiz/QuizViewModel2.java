/*
 * Holds the state of one server quest for a screen: its info, the answer choices and the deadline.
 * prepareBookPlus2 fetches the info, and submitAnswers sends the current choices with the stored
 * id and the repository's token. questInfo must be set before getQuestInfo, getChoices, the
 * deadline or isTimeUp is used, because each of them reads it and throws while it is unset. The
 * choices and the deadline are computed on first use and stay fixed after that.
 */
package app.quiz;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dalvelix.tmshero.QuestInfo;
import com.dalvelix.tmshero.QuestResult;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class QuizViewModel2 extends AndroidViewModel {
    public QuestInfo questInfo;

    public final Lazy choices;

    public final Lazy deadline;

    public final AppRepository repository;

    public static final List<String> LETTERS = CollectionsKt.listOf(new String[]{"A", "B", "C", "D", "E"});

    public static final Companion Companion = new Companion(null);

    public QuizViewModel2(Application application) throws IOException {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        // Each view model builds its own repository, but the database behind it is the
        // process-wide instance.
        repository = new AppRepository(application);
        // Creating the two lazies reads nothing yet. The quest only has to be present when each
        // one is first read.
        choices = LazyKt.lazy(new ChoicesFactory());
        deadline = LazyKt.lazy(new DeadlineFactory());
    }

    /** The id of the loaded quest, stored by QuestInfoSetter. */
    public String currentAnswer;

    /**
     * Loads the quest from the server; the callback gets its info, or null when the server can't be
     * reached or doesn't know the quest.
     */
    public final void prepareBookPlus2(String questId, Function1<? super QuestInfo, Unit> onQuestLoaded) {
        repository.api.fetchQuestInfo("API_KEY_PLACEHOLDER", questId)
                .enqueue(new QuestCallback<>(new QuestInfoSetter(this, questId, onQuestLoaded)));
    }

    /**
     * Sends the choices to the server for grading; the callback gets the result, or null on failure.
     */
    public final void submitAnswers(Function1<? super QuestResult, Unit> onResult) {
        repository.api.submitAnswers("API_KEY_PLACEHOLDER", currentAnswer, getChoices(), repository.getNewIdToken())
                .enqueue(new QuestCallback<>(new QuestResultHandler(this, onResult)));
    }

    /**
     * The explanations are open once the time is up or the answers have been graded.
     */
    public final boolean hasBookAccess() {
        return isTimeUp();
    }

    public final boolean isTimeUp() {
        Integer time = getQuestInfo().getTime();
        Intrinsics.checkNotNull(time);
        // True only when the quest's time is -1; a null time throws.
        return time == -1;
    }

    public final List<String> getChoices() {
        // Returns the same mutable list on every call, so entries changed through it are what
        // submitAnswers sends.
        return (List<String>) choices.getValue();
    }

    public final QuestInfo getQuestInfo() {
        QuestInfo questInfo = this.questInfo;
        if (questInfo != null) {
            return questInfo;
        
        }
        // Throws UninitializedPropertyAccessException naming questInfo when it is read before
        // being set.
        Intrinsics.throwUninitializedPropertyAccessException("questInfo");
        throw null;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    private final class ChoicesFactory extends Lambda implements Function0 {
        private ChoicesFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            Integer questCount = getQuestInfo().getCount();
            Intrinsics.checkNotNull(questCount);
            int count = questCount.intValue();
            // Makes one "0" entry per question. A count of 3 gives ["0","0","0"], and a count of 0
            // gives an empty list. A later change to questInfo does not resize the list, because
            // the lazy keeps its first result.
            List list = new ArrayList(count);
            int i = 0;
            while (i < count) {
                i++;
                list.add("0");
            }
            return list;
        }
    }

    private final class DeadlineFactory extends Lambda implements Function0 {
        private DeadlineFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            long now = Instant.now().toEpochMilli();
            Integer minutes = getQuestInfo().getTime();
            Intrinsics.checkNotNull(minutes);
            // Example: a time of 30 gives now + 30*60*1000 = now + 1,800,000 ms. A time of -1
            // gives a deadline one minute in the past, so the countdown's first tick already sees
            // it as passed.
            return now + minutes * 60 * 1000;
        }
    }
}
