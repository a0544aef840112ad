package com.dalvelix.tmshero;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Start of the Book+ graph: shows a spinner while BookPlusActivity loads the quest from the server.
 */
public final class BookLoadingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout's spinner lives here. Loading and moving on are the activity's work.
        return inflater.inflate(R.layout.fragment_book_loading, container, false);
    }
}
