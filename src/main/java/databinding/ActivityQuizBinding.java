/*
 * Holds typed references to the views of activity_quiz. inflate builds the layout without a parent
 * and passes it to bind, which casts the root to ConstraintLayout. The private constructor then
 * looks up each child by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvelix.tmshero.R;

/**
 * View binding of activity_quiz (the quiz screen's top bar and the question container).
 */
public final class ActivityQuizBinding {
  private final ConstraintLayout rootView;
  public final LinearLayout quizConstraintBar;
  public final TextView quizHighscoreTextview;
  public final TextView ergebnisMaxquestions;
  public final TextView ergebnisPoints;
  public final ProgressBar quizProgressbar;
  public final ImageView quizPointsStar;
  public final FrameLayout quizFragmentContainer;
  public final LinearLayout quizQuestionCount;
  public final ConstraintLayout quizPointsConstraint;
  public final Button quizFaecherFinish;

  /**
   * findViewById returns null for an id that is not in the layout, and nothing here checks for
   * that, so such a field stays null.
   */
  private ActivityQuizBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.quizConstraintBar = rootView.findViewById(R.id.quiz_constraint_bar);
    this.quizHighscoreTextview = rootView.findViewById(R.id.quiz_highscore_textview);
    this.ergebnisMaxquestions = rootView.findViewById(R.id.ergebnis_maxquestions);
    this.ergebnisPoints = rootView.findViewById(R.id.ergebnis_points);
    this.quizProgressbar = rootView.findViewById(R.id.quiz_progressbar);
    this.quizPointsStar = rootView.findViewById(R.id.quiz_points_star);
    this.quizFragmentContainer = rootView.findViewById(R.id.quiz_fragment_container);
    this.quizQuestionCount = rootView.findViewById(R.id.quiz_question_count);
    this.quizPointsConstraint = rootView.findViewById(R.id.quiz_points_constraint);
    this.quizFaecherFinish = rootView.findViewById(R.id.quiz_faecher_finish);
  }

  /**
   * The returned root is the view to hand to setContentView or to add to a parent.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityQuizBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's layout parameters are not resolved
    // against a container, and the caller must attach getRoot() itself.
    return bind(inflater.inflate(R.layout.activity_quiz, null, false));
  }

  public static ActivityQuizBinding bind(View view) {
    // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
    return new ActivityQuizBinding((ConstraintLayout) view);
  }
}
