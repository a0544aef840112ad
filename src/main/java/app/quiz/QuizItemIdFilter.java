/*
 * Predicate over person records that keeps every record whose age differs from the given number;
 * for example, 30 drops everyone aged 30.
 */
package app.quiz;

import java.util.function.Predicate;

public final class QuizItemIdFilter implements Predicate<Object> {
    public final int targetId;

    @Override
    public final boolean test(Object obj) {
        return ((PersonRecord)obj).age != targetId;
    }

    public QuizItemIdFilter(int targetId) {
        this.targetId = targetId;
    }
}
