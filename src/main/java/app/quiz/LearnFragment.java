/*
 * Shows one learning image in a zoomable PhotoView, chosen by the current count kept in the
 * preferences of the activity-scoped QuizViewModel.
 */
package app.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.dalvelix.tmshero.R;

import kotlin.jvm.internal.Intrinsics;

public final class LearnFragment extends Fragment {

  public QuizViewModel quizViewModel;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // Scoping to the activity shares one QuizViewModel with the activity and its other fragments;
    // it is fetched here so it exists before onViewCreated reads it.
    ViewModelProvider viewModelProvider = new ViewModelProvider(this.requireActivity());
    quizViewModel = viewModelProvider.get(QuizViewModel.class);

    return inflater.inflate(R.layout.fragment_fl, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    PhotoView flView = ViewBindings.findChildViewById(view, R.id.fl_learn);
    if (flView == null) {
      String resourceName = view.getResources().getResourceName(R.id.fl_learn);
      // A layout without fl_learn fails at once, with the resource name in the message.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    // The layout root must be a ConstraintLayout.
    ConstraintLayout root = (ConstraintLayout) view;

    if (quizViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("quizViewModel");
      throw null;
    }
    // The drawable is looked up by name, so a count of 3 resolves fl3; a name with no drawable
    // gives id 0, and loading id 0 throws a NotFoundException.
    int fl_image_id = getResources().getIdentifier("fl" + quizViewModel.preferences.getFlCount(), "drawable", requireActivity().getPackageName());
    flView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), fl_image_id, null));

  }
}
