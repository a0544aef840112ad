/*
 * Takes every view of fragment_faecher as a constructor argument but keeps only four of them: the
 * two arrow images and the two phase texts, in the am and fl fields. All other arguments,
 * including the FitChart charts, are accepted and not stored, so only these four can be read
 * later.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.txusballesteros.widgets.FitChart;

/**
 * View binding of fragment_faecher, holding the views the Fächer screen reads.
 */
public final class FaecherBinding {
  public final ImageView amArrow;
  public final TextView amPhaseText;
  public final TextView flPhaseText;
  public final ImageView flArrow;

  /**
   * Of the 46 parameters, only the 2nd (amArrow), 6th (amPhaseText), 7th (flPhaseText) and 29th
   * (flArrow) are stored. Many parameters share a type, so two swapped arguments of the same type
   * still compile and bind the wrong view.
   */
  public FaecherBinding(ConstraintLayout rootView, ImageView amArrow, ImageView amPic,
      ConstraintLayout bio, ImageView bioPic, TextView amPhaseText, TextView flPhaseText,
      ConstraintLayout chemie, ImageView chemiePic, FitChart circularProgressView,
      FitChart circularProgressView10, FitChart circularProgressView11, FitChart circularProgressView2,
      FitChart circularProgressView3, FitChart circularProgressView4, FitChart circularProgressView5,
      FitChart circularProgressView6, FitChart circularProgressView7, FitChart circularProgressView8,
      FitChart circularProgressView9, ConstraintLayout er, ImageView erPic,
      ConstraintLayout faecherConstraintBar, TextView faecherText, ConstraintLayout fg, ImageView fgPic,
      ConstraintLayout fk, ConstraintLayout fl, ImageView flArrow, ImageView flPic, ConstraintLayout imp,
      ImageView impPic, LinearLayout linearLayout, ConstraintLayout mathe, ImageView mathePic,
      ConstraintLayout physik, ImageView physikPic, ImageButton popUpToQuizzes, TextView referHeadtitle,
      ConstraintLayout sf, TextView start, TextView textView13, TextView textView14, ImageView wfPic,
      ConstraintLayout zf, ImageView zfPic) {
    this.amArrow = amArrow;
    this.amPhaseText = amPhaseText;
    this.flPhaseText = flPhaseText;
    this.flArrow = flArrow;
  }
}
