/*
 * Once the collapse animation that ExplanationToggleListener starts has ended, hides the
 * explanation container and restores the toggle button's drawable background, which undoes the
 * transparent background set when expanding.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvelix.tmshero.R;

class ExplanationAnimationListener extends AnimatorListenerAdapter {

    private final ExplanationToggleListener toggle;

    ExplanationAnimationListener(final ExplanationToggleListener toggleListener) {
        this.toggle =  toggleListener;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        try {
            this.toggle.container.setVisibility(View.INVISIBLE);
            this.toggle.content.setBackground(
            this.toggle.fragment.getResources().getDrawable(
            R.drawable.explanation_question_background, null));
        } catch (final Error ignored) {
        }
    }
}
