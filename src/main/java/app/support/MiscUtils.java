/*
 * Unrelated static helpers: running a group of animators together so the set lasts as long as the
 * longest one, filling an editor's hint from an ancestor, integer binomial coefficients and a
 * counting routine built on them, toolbar title lookup, and wrapping or unwrapping Kotlin Result
 * failures. combinations is the only method another one here depends on. throwOnFailure relies on
 * sneakyThrow to rethrow checked exceptions unchanged.
 */
package app.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.WithHint;

import java.util.List;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public class MiscUtils {
    // Coverage probes, created on first use.
    public static transient boolean[] probes;

    /**
     * Mutates the given list, so the list must be mutable. It inserts at index 0 a zero-to-zero
     * ValueAnimator whose duration is the largest start delay plus duration. For animators with
     * (delay 100, duration 300) and (delay 0, duration 350), that duration is 400.
     */
    public static void playAllWithMaxDuration(AnimatorSet set, List<Animator> animations) {
        long maxDuration = 0;
        int i = 0;
        int n = animations.size();
        while (i < n) {
            Animator it = animations.get(i);
            i++;
            maxDuration = Math.max(maxDuration, it.getStartDelay() + it.getDuration());
        }
        // An empty animator spanning the longest child keeps the set running that long
        Animator sorter = ValueAnimator.ofInt(new int[]{0, 0});
        sorter.setDuration(maxDuration);
        animations.add(0, sorter);
        set.playTogether(animations);
    }

    /**
     * Fills the hint only when there is a connection and no hint yet, taking it from the nearest
     * ancestor that implements WithHint. The connection is returned unchanged either way.
     */
    public static InputConnection applyHintText(InputConnection connection, EditorInfo outAttrs, View view) {
        if (!(connection == null || outAttrs.hintText != null)) {
            ViewParent current = view.getParent();
            while (current instanceof View) {
                if (current instanceof WithHint) {
                    outAttrs.hintText = ((WithHint) current).getHint();
                    return connection;
                }
                current = current.getParent();
            }
        }
        return connection;
    }

    /**
     * Computes C(n, k) by multiplying n down to the larger of k and n-k while dividing by 1, 2,
     * ... along the way, which keeps each step exact and the running product small. For C(5, 2):
     * the values swap to m=2, k=3, then p = 5/1 = 5 and 20/2 = 10.
     */
    public static int combinations(int n, int k) {
        int m = n - k;
        if (m > k) {
            int t = m;
            m = k;
            k = t;
        }
        int p = 1;
        int i = 1;
        for (; n > k; n--) {
            p *= n;
            if (i <= m) {
                p /= i;
                i++;
            }
        }
        // Applies any divisors left over after the multiplications end.
        while (i <= m) {
            p /= i;
            i++;
        }
        return p;
    }

    /**
     * Starts from the array total. For each index except the last, and each score from 1 up to
     * below that entry, it adds combinations(remaining - score - 1, entries left - 2), minus terms
     * for cases where a value exceeds maxScore. After each index, remaining drops by the score its
     * inner loop stopped at.
     */
    public static int countWays(int[] were, int maxScore, boolean requireFirstFielder) {
        int adjustedWin;
        int max = maxScore;
        int remaining = 0;
        for (int width : were) {
            remaining += width;
        }
        int count = were.length;
        int needed = 0;
        int ways = 0;
        int bit = 0;
        while (needed < count - 1) {
            int b = 1 << needed;
            bit |= b;
            int score = 1;
            while (score < were[needed]) {
                int playerNumber = were.length - needed;
                int thisRemaining = remaining - score;
                int win = combinations(thisRemaining - 1, playerNumber - 2);
                // On the first score of each index, bit still holds that index's flag, so the
                // subtraction never applies there. The flag is cleared after each score.
                if (!requireFirstFielder || bit != 0) {
                    adjustedWin = win;
                } else {
                    int maxPlayerNumber = playerNumber - 1;
                    if (thisRemaining - maxPlayerNumber >= maxPlayerNumber) {
                        adjustedWin = win - combinations(thisRemaining - playerNumber, playerNumber - 2);
                    } else {
                        adjustedWin = win;
                    }
                }
                int fLoss = adjustedWin;
                int others = playerNumber - 1;
                // With only one other entry, at most one way is removed, when that entry would
                // exceed max. Otherwise every loss value above max is counted and multiplied by
                // the number of entries still after this one.
                if (others <= 1) {
                    if (thisRemaining > max) {
                        fLoss--;
                    }
                } else {
                    int totalLoss = 0;
                    for (int loss = thisRemaining - (playerNumber - 2); loss > max; loss--) {
                        totalLoss += combinations((thisRemaining - loss) - 1, playerNumber - 3);
                    }
                    fLoss -= (count - 1 - needed) * totalLoss;
                }
                ways += fLoss;
                score++;
                bit &= ~b;
            }
            remaining -= score;
            needed++;
        }
        return ways;
    }

    /**
     * Checks direct children only and returns the first TextView whose text equals the given text.
     * TextUtils.equals treats two nulls as equal.
     */
    public static TextView findTextViewByText(Toolbar toolbar, CharSequence text) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            Object child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView candidate = (TextView) child;
                if (TextUtils.equals(candidate.getText(), text)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Unwraps a failed Kotlin Result and throws its exception without wrapping, even when the
     * exception is checked. Successful values are ignored.
     */
    public static final void throwOnFailure(Object result) {
        if (result instanceof Result.Failure) {
            throw MiscUtils.<RuntimeException>sneakyThrow(((Result.Failure) result).exception);
        }
    }

    /**
     * Wraps the exception in the Result.Failure form that throwOnFailure recognizes.
     */
    public static final Object failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable propagates as it is while the compiler
        // sees only an unchecked T.
        throw (T) thrown;
    }
}
