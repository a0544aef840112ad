/*
 * Click handler for QuizActivity whose action depends on the mode given at construction. Mode 0
 * acts like the back button, and any other mode saves the quiz progress and closes the activity.
 */
package app.quiz;

import android.view.View;

import com.dalvelix.tmshero.QuizActivity;

import kotlin.jvm.internal.Intrinsics;

public final class QuizClickListener implements View.OnClickListener {

    public final int mode;

    public final QuizActivity activity;

    public QuizClickListener(QuizActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                QuizActivity activity = this.activity;
                QuizActivity.Companion companion = QuizActivity.companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onBackPressed();
                return;
            default:
                QuizActivity quizActivity = this.activity;
                QuizActivity.Companion companion2 = QuizActivity.companion;
                Intrinsics.checkNotNullParameter(quizActivity, "this$0");
                QuizViewModel quizViewModel = quizActivity.quizViewModel;
                if (quizViewModel != null) {
                    // Progress is saved before finish() is called. If the view model was never
                    // set, the listener throws instead, and the activity stays open with nothing
                    // saved.
                    quizViewModel.mQuizManager.saveProgress();
                    quizActivity.finish();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mQuizViewModel");
                    throw null;
                }
        }
    }
}
