/*
 * Fragment that shows the about page or the license page in one layout, picking the title and text
 * resources from its "bestimmung" argument.
 */
package com.dalvelix.tmshero;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Über- und Lizenzseite der Einstellungen; das Argument "bestimmung" ("ueber" oder "lizenz")
 * wählt die Seite.
 */
public class AboutFragment extends Fragment {

    /**
     * Stays null when there are no arguments or no such key.
     */
    public String bestimmung;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bestimmung = getArguments().getString("bestimmung");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Only the exact value "lizenz" selects the license page; null, "ueber" or any other value
        // shows the about page, and calling equals on the literal avoids a null dereference.
        boolean lizenz = "lizenz".equals(bestimmung);
        ((TextView) view.findViewById(R.id.about_title)).setText(lizenz ? R.string.lizenz_title : R.string.ueber_title);
        ((TextView) view.findViewById(R.id.about_text)).setText(lizenz ? R.string.lizenz_text : R.string.ueber_text);
        return view;
    }
}
