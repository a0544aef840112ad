/*
 * Tab configuration for a TabLayoutMediator that leaves every tab as it is. Two shared instances
 * exist, built with modes 0 and 1.
 */
package app.quiz;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class WelcomeTabListener implements TabLayoutMediator.TabConfigurationStrategy {
	public static final WelcomeTabListener MODE_FIRST = new WelcomeTabListener(0);
	public static final WelcomeTabListener MODE_SECOND = new WelcomeTabListener(1);

	@Override
	public void onConfigureTab(TabLayout.Tab tab, int position) {
	}

	public WelcomeTabListener(int mode) {
	}
}
