package com.dalvelix.tmshero;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Screen whose back button (MultiClickListener) pops the main navigation; nothing in the app
 * opens it yet.
 */
public final class StartQuizFragment extends Fragment {
    /** requireActivity() under the short name MultiClickListener calls. */
    public final FragmentActivity U() {
        // Throws IllegalStateException when the fragment is not attached to an activity.
        return requireActivity();
    }
}
