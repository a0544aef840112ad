package app.quiz;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvelix.tmshero.R;

/**
 * Click on one of the five answers: outside review mode its tag is recorded as the given answer, a
 * wrong answer is marked as wrong, and the fragment then shows the correct one.
 */
public final class QuizAnswerClickListener implements View.OnClickListener {
    public final QuizFragment fragment;
    public final Question.Answer answer;
    public final ConstraintLayout button;
    public final FrameLayout frame;

    public QuizAnswerClickListener(QuizFragment fragment, Question.Answer answer, ConstraintLayout button, FrameLayout frame) {
        this.fragment = fragment;
        this.answer = answer;
        this.button = button;
        this.frame = frame;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.viewModel.mQuizManager.finished) {
            // Records answer.points. In review mode nothing is added, so the list gets no second
            // entry for a question.
            fragment.viewModel.selectedIndices.add(answer.points);
        }
        // A correct answer gets no frame here; showCorrectAnswer receives the outcome either way.
        if (!answer.correct) {
            frame.setBackground(fragment.getResources().getDrawable(R.drawable.quiz_button_answer_wrong, null));
            frame.setVisibility(View.VISIBLE);
        }
        fragment.showCorrectAnswer(button, answer.correct);
    }
}
