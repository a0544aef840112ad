/*
 * Click handler for the book result screen whose behaviour is set by the action code given at
 * construction. Code 0 moves the activity's navigation host on to the plus screen, and every other
 * value closes the hosting activity.
 */
package app.quiz;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.dalvelix.tmshero.BookErgebnisFragment;
import com.dalvelix.tmshero.R;

import kotlin.jvm.internal.Intrinsics;

public final class BookResultClickListener implements View.OnClickListener {

  public final int action;
  public final BookErgebnisFragment fragment;

  @Override
  public final void onClick(final View view) {
    switch (action) {
      case 0:
        final Fragment owner = this.fragment;
        final int initialIndex = BookErgebnisFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // The nav controller is found through the activity's view, so the fragment must be
        // attached; requireActivity throws otherwise.
        Navigation.findNavController(owner.requireActivity().findViewById(R.id.bookPlusNavHost)).navigate(R.id.action_bookErgebnisFragment_to_bookPlusFragment, null, null);
        return;
      default:
        final Fragment owner2 = this.fragment;
        final int initialIndex2 = BookErgebnisFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(owner2, "this$0");
        owner2.requireActivity().finish();
    }
  }

  public BookResultClickListener(final BookErgebnisFragment fragment, final int action) {
    this.action = action;
    this.fragment = fragment;
  }
}
