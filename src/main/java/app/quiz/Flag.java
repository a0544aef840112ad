/*
 * Immutable holder for one boolean, set once in the constructor.
 */
package app.quiz;

public final class Flag {
    public final boolean value;

    public Flag(boolean value) {
        this.value = value;
    }
}
