/*
 * Routes taps on the book-plus screen by the action number fixed at construction. Action 0 either
 * opens a link built from the view model's current answer or, without book access, hides the
 * tapped view, shows the loading indicator and starts a repeating timer task. Any other action
 * asks the hosting BookPlusActivity to handle a back press.
 */
package app.quiz;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalvelix.tmshero.BookPlusActivity;
import com.dalvelix.tmshero.BookPlusFragment;
import com.dalvelix.tmshero.R;

import databinding.bookplus.ActivityQuizBinding;
import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;

/**
 * Click handler of the book-plus screen: action 0 opens the explanation link or starts
 * the polling timer, any other action goes back in the activity.
 */
public final class BookPlusClickListener implements View.OnClickListener {

  public final int action;
  public final BookPlusFragment fragment;

  @Override
  public final void onClick(final View view) {
    switch (this.action) {
      case 0 -> {
        BookPlusFragment bookPlusFragment = this.fragment;
        final int defaultPosition = BookPlusFragment.defaultIndex;
        QuizViewModel2 quizViewModel = bookPlusFragment.viewModel;
        // These checks throw UninitializedPropertyAccessException when the fragment's viewModel,
        // the answer or the binding is not set yet, so a tap before setup fails loudly instead of
        // doing nothing.
        if (quizViewModel == null) {
          Intrinsics.throwUninitializedPropertyAccessException("viewModel");
          throw null;
        }

        if (quizViewModel.hasBookAccess()) {
          Resources resources = bookPlusFragment.getResources();
          Object[] formatArgs = new Object[1];
          QuizViewModel2 quizViewModel2 = bookPlusFragment.viewModel;
          if (quizViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
          }

          String questId = quizViewModel2.currentAnswer;
          if (questId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("questId");
            throw null;
          }

          formatArgs[0] = questId;
          // The answer fills the one format argument of the link string resource, and the
          // resulting URI is opened with a VIEW intent.
          Uri uri = Uri.parse(resources.getString(R.string.book_link_erklaerungen, formatArgs));
          bookPlusFragment.startActivity(new Intent("android.intent.action.VIEW", uri));

        } else {
          // Visibility 4 is INVISIBLE: the view keeps its space but receives no clicks, so it
          // cannot start a second timer while this one runs.
          view.setVisibility(4);
          ActivityQuizBinding bind = bookPlusFragment.bind;
          if (bind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
          }

          bind.loadingIndicator.setVisibility(0);
          // A non-daemon timer that runs CountdownTask2 at once and then every 500 ms; the
          // fragment's timerHandle is the only reference kept to it.
          Timer timer = new Timer(false);
          timer.scheduleAtFixedRate(new app.quiz.CountdownTask2(bookPlusFragment), 0L, 500L);

          bookPlusFragment.timerHandle = timer;
        }
      }
      default -> {
        // requireActivity throws if the fragment is detached, and the cast fails unless the host
        // is a BookPlusActivity.
        Fragment bookPlusFragment = this.fragment;
        final int defaultPosition = BookPlusFragment.defaultIndex;
        ((BookPlusActivity) bookPlusFragment.requireActivity()).handleBackPress();
      }
    }
  }

  public BookPlusClickListener(
      final BookPlusFragment bookPlusFragment, final int n) {
    super();
    this.action = n;
    this.fragment = bookPlusFragment;
  }
}
