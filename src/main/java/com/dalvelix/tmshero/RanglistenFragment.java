/*
 * Hosts a `ViewPager2` with one ranking page per tab defined in the layout. The tab count and
 * titles are read from the `TabLayout` first. Each page is a `RanglisteRecyclerViewFragment` whose
 * `welche` argument is its position, and `TabLayoutMediator` with a `CallbackDispatcher` over the
 * saved titles links tabs and pages.
 */
package com.dalvelix.tmshero;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.quiz.CallbackDispatcher;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class RanglistenFragment extends Fragment {
    public static final int INITIAL_TAB = 0;

    public ViewPager2 viewPager;

    public RanglistenFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ranglisten, container, false);
        viewPager = (ViewPager2) view.findViewById(R.id.ranglisten_viewpager);
        TabLayout tabLayout = view.findViewById(R.id.ranglisten_tab);


        // The tab texts are copied before the mediator is attached, because `attach` rebuilds the
        // tabs from the adapter and the layout's original tabs would be lost. A layout tab without
        // text makes `getText()` null and `toString()` throw.
        int count = tabLayout.getTabCount();
        List<String> names = new ArrayList<>();

        for (int i = 0; i < count; ++i) {
            names.add(tabLayout.getTabAt(i).getText().toString());
        }

        final int tabCount = count;
        FragmentManager fragmentManager = getChildFragmentManager();

        // Uses the child fragment manager and this fragment's lifecycle, so the pages are owned by
        // this fragment rather than by the activity.
        FragmentStateAdapter rangListenAdapter = new FragmentStateAdapter(fragmentManager, getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {

                Fragment fragment = new RanglisteRecyclerViewFragment();
                Bundle args = new Bundle();
                // Position 0, 1 or 2 becomes `rankingType` in the page, which selects the list it
                // shows.
                args.putInt("welche", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getItemCount() {
                // Fixed at the number of tabs found in the layout when the view was built.
                return tabCount;
            }
        };

        viewPager.setAdapter(rangListenAdapter);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new CallbackDispatcher(names));
        tabLayoutMediator.attach();


        return view;
    }
}
