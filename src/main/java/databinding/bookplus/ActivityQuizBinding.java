package databinding.bookplus;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of fragment_book_plus, the Book+ answer sheet. The code calls it ActivityQuizBinding,
 * the name of quiz's binding of activity_quiz too, so it stands in this package of its own.
 */
public final class ActivityQuizBinding {
  private final ConstraintLayout rootView;
  public final ConstraintLayout bookPlusLayout;
  public final RecyclerView bookPlusRecyclerView;
  public final TextView bookPlusTitle;
  public final TextView bookPlusTitle2;
  public final ConstraintLayout constraintLayout4;
  public final LinearLayout linearLayout;
  public final TextView modeBeschreibung;
  public final ImageButton popBack;
  public final Button startTimer;
  public final LinearLayout timerDisplay;
  /** The same timer_display row under the name BookPlusClickListener reads. */
  public final LinearLayout loadingIndicator;
  public final TextView timerTextview;
  /** The same timer_textview under the name CountdownUpdater reads. */
  public final TextView timerText;

  /**
   * Neighbouring parameters share types (TextView, LinearLayout, ConstraintLayout), so swapped
   * arguments still compile. The order must match the call site.
   */
  public ActivityQuizBinding(ConstraintLayout rootView, ConstraintLayout bookPlusLayout,
      RecyclerView bookPlusRecyclerView, TextView bookPlusTitle, TextView bookPlusTitle2,
      ConstraintLayout constraintLayout4, LinearLayout linearLayout, TextView modeBeschreibung,
      ImageButton popBack, Button startTimer, LinearLayout timerDisplay, TextView timerTextview) {
    this.rootView = rootView;
    this.bookPlusLayout = bookPlusLayout;
    this.bookPlusRecyclerView = bookPlusRecyclerView;
    this.bookPlusTitle = bookPlusTitle;
    this.bookPlusTitle2 = bookPlusTitle2;
    this.constraintLayout4 = constraintLayout4;
    this.linearLayout = linearLayout;
    this.modeBeschreibung = modeBeschreibung;
    this.popBack = popBack;
    this.startTimer = startTimer;
    this.timerDisplay = timerDisplay;
    // loadingIndicator is not a view of its own: showing or hiding it shows or hides the timer
    // row.
    this.loadingIndicator = timerDisplay;
    this.timerTextview = timerTextview;
    // timerText and timerTextview are one view, so text set through either name replaces the
    // other's.
    this.timerText = timerTextview;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
