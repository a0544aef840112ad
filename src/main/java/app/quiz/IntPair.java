/*
 * Immutable pair of ints; the third constructor argument is not kept.
 */
package app.quiz;

public final class IntPair {
    public IntPair(int first, int second, int mask) {
        this.first = first;
        this.second = second;
    }

    public final int first;

    public final int second;
}
