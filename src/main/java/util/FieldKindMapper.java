package util;

/**
 * Maps the numbers that stand for enum constants (ordinal + 1) back to their case labels.
 */
public final class FieldKindMapper {

    private FieldKindMapper() {
    }

    /**
     * Phase number 1 (learn), 2 (wait) or 3 (questions) to its ordinal 0, 1 or 2.
     */
    public static int ordinal(int number) {
        // No range check is done: 1 gives 0, 3 gives 2, and 0 gives -1.
        return number - 1;
    }

    /**
     * Field number 1 (name), 2 (job), 3 (age), 4 (disease) or 5 (trait) to its kind 0 to 4; any
     * other number gives -1.
     */
    public static int toKind(int number) {
        // For example, 3 gives 2, while 0 or 6 gives -1.
        return number >= 1 && number <= 5 ? number - 1 : -1;
    }
}
