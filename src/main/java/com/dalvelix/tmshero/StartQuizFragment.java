package com.dalvelix.tmshero;

import androidx.fragment.app.Fragment;

/**
 * Screen whose back button (MultiClickListener) pops the main navigation; nothing in the app
 * opens it yet.
 */
public final class StartQuizFragment extends Fragment {
}
