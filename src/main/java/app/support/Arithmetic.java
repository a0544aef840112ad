package app.support;

/**
 * Arithmetic helper of ViewUtils.pointDistance.
 */
public final class Arithmetic {
    /** Returns (a - b) * c + d; with c = a - b this adds a squared difference to d. */
    public static float addSquaredDifference(float a, float b, float c, float d) {
        // Example: a = 5, b = 2, c = 3, d = 1 gives 3 * 3 + 1 = 10.
        return (a - b) * c + d;
    }
}
