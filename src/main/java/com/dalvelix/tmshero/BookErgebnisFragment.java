/*
 * Book+ result screen. It asks the activity-scoped view model to grade the answers, then fills in
 * the percentage and the correct count or shows the no-internet dialog. The solutions button only
 * appears after a successful result.
 */
package com.dalvelix.tmshero;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.quiz.BookResultClickListener;
import app.quiz.QuizViewModel2;
import kotlin.Unit;

/**
 * Book+ results: sends the answers to the server for grading and shows its percentage and the
 * number of questions answered correctly; "Lösungen ansehen" goes back to the graded answer sheet.
 */
public final class BookErgebnisFragment extends Fragment {
    public static final int INITIAL_INDEX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_ergebnis, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoped to the activity, so the view model holds the answers that the earlier Book+
        // screens recorded.
        QuizViewModel2 viewModel = new ViewModelProvider(requireActivity()).get(QuizViewModel2.class);
        View solutions = view.findViewById(R.id.book_ergebnis_solutions);
        // INVISIBLE keeps the button's space in the layout while it stays hidden until grading
        // succeeds.
        solutions.setVisibility(View.INVISIBLE);
        // Both buttons share BookResultClickListener, which tells them apart by its kind argument:
        // 0 for solutions, 1 for done.
        solutions.setOnClickListener(new BookResultClickListener(this, 0));
        view.findViewById(R.id.book_ergebnis_done).setOnClickListener(new BookResultClickListener(this, 1));
        viewModel.submitAnswers(result -> {
            // The spinner is hidden whether or not grading succeeded.
            view.findViewById(R.id.book_ergebnis_loading).setVisibility(View.GONE);
            // A null result covers both a failed request and an error answer; the solutions button
            // then stays hidden.
            if (result == null) {
                new AppAlertBuilder(view.getContext()).noInternetDialog(null).show();
            } else {
                ((TextView) view.findViewById(R.id.book_ergebnis_perc)).setText(result.percFormat());
                ((TextView) view.findViewById(R.id.book_ergebnis_correct)).setText(
                        view.getResources().getString(R.string.book_result_correct, result.correct(), result.count()));
                // The graded answers can be viewed only once a result has arrived.
                solutions.setVisibility(View.VISIBLE);
            }
            // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }
}
