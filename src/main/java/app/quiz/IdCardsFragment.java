/*
 * Fragment that lists the stored persons as ID cards. The quiz view model is fetched from the
 * hosting activity when the view is created. Once the view exists, the recycler view is found and
 * given an adapter over the persons from the view model's preferences, plus a vertical linear
 * layout.
 */
package app.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ViewUtils;

import com.dalvelix.tmshero.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IdCardsFragment extends Fragment {
	public QuizViewModel quizViewModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		// Scoped to the activity, so this fragment shares one view model instance with other
		// fragments of that activity.
		this.quizViewModel = (new ViewModelProvider(requireActivity())).get(QuizViewModel.class);
		View root = inflater.inflate(R.layout.fragment_a_m, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		int recyclerId = R.id.am_recyclerview;
		// The recycler is searched for anywhere under the root view. If it is absent, the thrown
		// error names the missing id's resource name.
		RecyclerView margin = (RecyclerView) ViewUtils.findViewByIdRecursive(view, recyclerId);
		if (margin == null) {
			String text = view.getResources().getResourceName(recyclerId);
			String str = "Missing required view with ID: ".concat(text);
			throw new NullPointerException(str);
		} else {
			ConstraintLayout layout = (ConstraintLayout) view;
			QuizViewModel viewModel = quizViewModel;
			// The view model is set in onCreateView, which runs before this method, so it is
			// normally present here.
			if (viewModel == null) {
				Intrinsics.throwUninitializedPropertyAccessException("quizViewModel");
				throw null;
			}
			List<PersonRecord> people = viewModel.preferences.getPersons();
			margin.setAdapter(new IdCardAdapter(people));
			FragmentActivity context = getActivity();
			margin.setLayoutManager(new LinearLayoutManager(context));
			// Tells RecyclerView that item changes don't alter its own size, so it can skip
			// relayout of itself.
			margin.setHasFixedSize(true);
		}
	}
}
