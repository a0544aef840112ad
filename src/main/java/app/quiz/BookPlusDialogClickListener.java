/*
 * Dialog button listener that ignores which dialog and which button fired and always calls the
 * fragment's navigateToResults.
 */
package app.quiz;

import android.content.DialogInterface;

import com.dalvelix.tmshero.BookPlusFragment;

/**
 * A [DialogInterface.OnClickListener] that hands the click on to the fragment.
 */
public final class BookPlusDialogClickListener implements DialogInterface.OnClickListener {

  public final BookPlusFragment fragment;

  public BookPlusDialogClickListener(final BookPlusFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int i) {
    this.fragment.navigateToResults();
  }
}
