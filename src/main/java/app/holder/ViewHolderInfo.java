/*
 * Record holding an expandable widget's view, a changed flag that starts false and an int state
 * that starts at 0.
 */
package app.holder;

import android.view.View;

import com.google.android.material.expandable.ExpandableWidget;

public final class ViewHolderInfo {
	public final View itemView;
	public boolean changed = false;
	public int state = 0;

	public ViewHolderInfo(ExpandableWidget holder) {
		super();
		this.itemView = (View) holder;
	}
}
