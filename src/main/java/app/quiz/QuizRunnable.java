/*
 * Runnable for QuizActivity with two modes in one class. Mode 0 can run on any thread and posts a
 * mode-1 copy with the same points to the main looper; mode 1 starts the progress animation with
 * those points.
 */
package app.quiz;

import android.os.Handler;

import com.dalvelix.tmshero.QuizActivity;

import kotlin.jvm.internal.Intrinsics;

public final class QuizRunnable implements Runnable {

    public final int mode;

    public final QuizActivity activity;

    public final Integer points;

    public QuizRunnable(QuizActivity activity, Integer points, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.points = points;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                QuizActivity activityx = this.activity;
                Integer pointsx = this.points;
                Intrinsics.checkNotNullParameter(activityx, "this$0");
                // The Handler built on the main looper is what moves the animation call onto the
                // UI thread.
                new Handler(activityx.getMainLooper()).post(new QuizRunnable(activityx, pointsx, 1));
                return;
            default:
                QuizActivity activity = this.activity;
                Integer points = this.points;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // By this point points must be non-null; a null value throws before any animation
                // starts.
                Intrinsics.checkNotNull(points);
                int pointsInt = points;
                QuizActivity.Companion companion = QuizActivity.companion;
                activity.startProgressAnimation(pointsInt);
        }
    }
}
