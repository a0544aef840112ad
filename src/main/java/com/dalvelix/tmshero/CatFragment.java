/*
 * Shows the category screen for one subject. The subject name arrives as the "fach" argument and
 * becomes the screen title, and the back button gets a MultiClickListener. onCreate must read the
 * argument before onViewCreated uses it. onViewCreated checks each required child view in turn
 * before wiring anything.
 */
package com.dalvelix.tmshero;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import app.quiz.MultiClickListener;
import app.quiz.RankingViewModel;
import app.support.ViewUtils;

public final class CatFragment extends Fragment {

    /**
     * Always 0, assigned once in the static initializer below.
     */
    public static final int defaultIndex;

    /**
     * Set in onCreate from the "fach" argument. If that argument is missing it stays null, and
     * onViewCreated then throws UninitializedPropertyAccessException.
     */
    public String fach;

    static {
        defaultIndex = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** getActivity() under the short name the category code calls. */
    public final FragmentActivity f() {
        return getActivity();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Bundle arguments = this.getArguments();
        // Both the arguments bundle and the key are optional here; only a non-null value
        // overwrites fach.
        final String fach = (arguments == null) ? null : arguments.getString("fach");
        if (fach != null) {
            this.fach = fach;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Intrinsics.checkNotNullParameter((Object)layoutInflater, "inflater");
        final RankingViewModel rankingViewModel = new ViewModelProvider(this).get(RankingViewModel.class);
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_cat, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter((Object)view, "view");
        // id tracks the view about to be looked up, so the exception below names the first view
        // that was not found.
        int id = R.id.cat_recyclerview;
        final RecyclerView recyclerView = ViewUtils.findViewByIdRecursive(view, R.id.cat_recyclerview);
        if (recyclerView != null) {
            id = R.id.constraintLayout3;
            final ConstraintLayout constraintLayout = ViewUtils.findViewByIdRecursive(view, R.id.constraintLayout3);
            if (constraintLayout != null) {
                id = R.id.fragment_cat_title;
                final TextView textView = ViewUtils.findViewByIdRecursive(view, R.id.fragment_cat_title);
                if (textView != null) {
                    id = R.id.linearLayout;
                    final LinearLayout linearLayout = ViewUtils.findViewByIdRecursive(view, R.id.linearLayout);
                    if (linearLayout != null) {
                        id = R.id.popUpToFaecher;
                        final ImageButton imageButton = ViewUtils.findViewByIdRecursive(view, R.id.popUpToFaecher);
                        if (imageButton != null) {
                            id = R.id.start;
                            final TextView textView2 = ViewUtils.findViewByIdRecursive(view, R.id.start);
                            if (textView2 != null) {
                                final ConstraintLayout root = (ConstraintLayout) view;
                                final String fach = this.fach;
                                if (fach == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("fach");
                                    throw null;
                                }
                                textView.setText((CharSequence)fach);
                                imageButton.setOnClickListener(new MultiClickListener(this));
                                // Rows are laid out vertically using the activity as context.
                                // setHasFixedSize tells the RecyclerView that its own size doesn't
                                // change with the adapter's contents.
                                recyclerView.setLayoutManager(new LinearLayoutManager(this.f()));
                                recyclerView.setHasFixedSize(true);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException(Intrinsics.stringPlus("Missing required view with ID: ", view.getResources().getResourceName(id)));
    }
}
