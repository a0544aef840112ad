/*
 * Predicate over person records that keeps those whose disease (mode 0) or trait (any other mode)
 * differs from the given value.
 */
package app.quiz;

import java.util.function.Predicate;

public final class QuizItemFilter implements Predicate<Object> {
    public final int mode;
    public final String value;

    public final boolean test(Object obj) {
        switch (mode) {
            case 0:
                // equals is called on the record's own field, so a null disease or trait throws
                // here.
                return !((PersonRecord)obj).disease.equals(value);
            default:
                return !((PersonRecord)obj).trait.equals(value);
        }
    }

    public QuizItemFilter(String value, int mode) {
        this.mode = mode;
        this.value = value;
    }
}
