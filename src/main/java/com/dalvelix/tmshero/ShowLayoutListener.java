/*
 * Animator callback that acts as soon as an animation starts. It makes the given layout visible
 * and sets the owner activity's status bar to colorText.
 */
package com.dalvelix.tmshero;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ShowLayoutListener extends AnimatorListenerAdapter {
    public final ErgebnisActivity.ErgebnisActivityOwner owner;
    public final ConstraintLayout layout;

    public ShowLayoutListener(ErgebnisActivity.ErgebnisActivityOwner owner, ConstraintLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        layout.setVisibility(View.VISIBLE);
        owner.activity.getWindow().setStatusBarColor(owner.activity.getResources().getColor(R.color.colorText));
    }
}
