/*
 * One click handler shared by several screens. The constructor that is called fixes a kind code
 * and decides what the untyped target and argument fields hold. onClick switches on that code and
 * casts both fields back to the constructor's types, so the kind and the stored objects must
 * always match. The kinds show an ad or close the result screen, start a quiz for a subject,
 * reveal a web view, forward a month click, open a stored link, or submit an email.
 */
package app.quiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelix.tmshero.ErgebnisActivity;
import com.dalvelix.tmshero.FaecherFragment;
import com.dalvelix.tmshero.FriendsFragment;
import com.dalvelix.tmshero.QuizActivity;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.ScanFragment;
import com.dalvelix.tmshero.WelcomeFragment;

import databinding.FriendsBinding;

public final class ClickActionListener implements View.OnClickListener {
	/**
	 * Set only by the constructors: 0 result screen, 1 subject, 2 friends, 3 rank adapter, 4 scan,
	 * 5 welcome.
	 */
	public final int kind;
	public final Object target;
	public final Object argument;

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				ErgebnisActivity e = (ErgebnisActivity) target;
				ImageView iv = (ImageView) argument;
				// For a daily quiz whose image has loaded, the first tap only reveals the ad view.
				// Once the ad is visible, or for any other quiz type including a null one, the tap
				// closes the activity. Example: quizType "tagesquiz", drawable set and ad hidden
				// means the ad is shown, and the next tap calls finish.
				if ("tagesquiz".equals(e.quizType) && iv.getDrawable() != null && e.findViewById(R.id.adView).getVisibility() != View.VISIBLE) {
					e.findViewById(R.id.adView).setVisibility(View.VISIBLE);
				} else {
					e.finish();
				}
				break;
			case 1:
				FaecherFragment f = (FaecherFragment) target;
				String fach = (String) argument;
				// 28 marks the last three parameters as left at their defaults
				f.startActivity(QuizActivity.Companion.buildIntent$default(QuizActivity.Companion, f.getActivity(), fach, null, null, null, 28));
				break;
			case 2:
				FriendsFragment f1 = (FriendsFragment) target;
				FriendsBinding friendsBinding = (FriendsBinding) argument;
				// The web view is set up before it is made visible. The start view is set to GONE,
				// which removes it from layout rather than just hiding it.
				f1.setupWebView();
				friendsBinding.webView.setVisibility(View.VISIBLE);
				friendsBinding.startView.setVisibility(View.GONE);
				break;
			case 3:
				RankAdapter adapter = (RankAdapter) target;
				RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) argument;
				// With no month listener set, the click is ignored. The holder must be a
				// MonthViewHolder, because its progress bar is passed on.
				RankAdapter.OnMonthClickListener ml = adapter.monthListener;
				if (ml != null) {
					ml.onMonthClick(view, ((RankAdapter.MonthViewHolder) holder).monthProgressBar);
				}
				break;
			case 4:
				ScanFragment f3 = (ScanFragment) target;
				RankingViewModel bm = (RankingViewModel) argument;
				// A missing "refSIMkey" preference yields an empty string, and a null value is
				// also turned into an empty uri.
				String link = bm.repository.prefs.getString("refSIMkey", "");
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(link != null ? link : ""));
				// No app takes an empty uri; the tap then does nothing.
				try {
					f3.startActivity(intent);
				} catch (ActivityNotFoundException notFound) {
				}
				break;
			// Kind 5, set by the WelcomeFragment constructor, lands here and submits the
			// fragment's input field with the given NavController.
			default:
				WelcomeFragment wf = (WelcomeFragment) target;
				NavController nc = (NavController) argument;
				wf.submitEmail(wf.inputField, nc);
				break;
		}
	}

	public ClickActionListener(ErgebnisActivity target, ImageView argument) {
		kind = 0;
		this.target = target;
		this.argument = argument;
	}

	public ClickActionListener(FaecherFragment target, String argument) {
		kind = 1;
		this.target = target;
		this.argument = argument;
	}

	public ClickActionListener(FriendsFragment target, FriendsBinding argument) {
		kind = 2;
		this.target = target;
		this.argument = argument;
	}

	public ClickActionListener(ScanFragment target, RankingViewModel argument) {
		kind = 4;
		this.target = target;
		this.argument = argument;
	}

	public ClickActionListener(WelcomeFragment target, NavController argument) {
		kind = 5;
		this.target = target;
		this.argument = argument;
	}

	public ClickActionListener(RankAdapter target, RecyclerView.ViewHolder argument) {
		kind = 3;
		this.target = target;
		this.argument = argument;
	}
}
