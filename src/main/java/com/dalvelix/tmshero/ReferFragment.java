/*
 * Inflates the referral layout, then in onViewCreated puts the referral key from the
 * activity-scoped RankingViewModel into the link view and wires four buttons: three
 * ReferClickListener instances, told apart by the integers 0, 1 and 2, on the share button, the
 * link text and the shop button, and a MultiClickListener on the back button. shareReferralKey
 * wraps the key in a formatted plain-text send intent and shows it through a system chooser.
 */
package com.dalvelix.tmshero;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.quiz.MultiClickListener;
import app.quiz.RankingViewModel;
import app.quiz.ReferClickListener;

/**
 * Referral screen: shows the user's referral link (refurlkey) and shares it; the shop button opens
 * the shop link and the back button returns to the dashboard.
 */
public final class ReferFragment extends Fragment {
    public static int defaultIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_refer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The provider is scoped to the activity, so this is the same RankingViewModel instance
        // the activity's other screens get.
        RankingViewModel viewModel = new ViewModelProvider(requireActivity()).get(RankingViewModel.class);
        TextView link = view.findViewById(R.id.refer_link);
        link.setText(viewModel.getReferralKey());
        view.findViewById(R.id.refer_share).setOnClickListener(new ReferClickListener(this, viewModel, 0));
        link.setOnClickListener(new ReferClickListener(this, viewModel, 1));
        view.findViewById(R.id.refer_shop).setOnClickListener(new ReferClickListener(this, viewModel, 2));
        view.findViewById(R.id.refer_back).setOnClickListener(new MultiClickListener(this));
    }

    public void shareReferralKey(String referralKey) {
        // The key fills the placeholder of the refer_share_text string resource.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_share_text, referralKey));
        startActivity(Intent.createChooser(send, getString(R.string.refer_share)));
    }
}
