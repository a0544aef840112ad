/*
 * Animator callback that runs once an animation ends. It removes the given layout with View.GONE,
 * so the layout also gives up its space, and it sets the owner activity's status bar to that
 * activity's darkStatusBarColor.
 */
package com.dalvelix.tmshero;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class HideLayoutListener extends AnimatorListenerAdapter {
    public final ErgebnisActivity.ErgebnisActivityOwner owner;
    public final ConstraintLayout layout;

    public HideLayoutListener(ErgebnisActivity.ErgebnisActivityOwner owner, ConstraintLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setVisibility(View.GONE);
        owner.activity.getWindow().setStatusBarColor(owner.activity.darkStatusBarColor);
    }
}
