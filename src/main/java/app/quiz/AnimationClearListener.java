package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// sets currentAnimator null after the animation ends or is cancelled
public class AnimationClearListener extends AnimatorListenerAdapter {
    /**
     * Both end and cancel clear the field, so a cancelled animation never leaves a stale animator
     * on the fragment.
     */
    public final QuizFragment owner;
    public AnimationClearListener(QuizFragment owner) {
        super();
        this.owner = owner;
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        // Set the currently running animator to null to indicate that no animation is running.
        owner.currentAnimator = null;
    }
    @Override
    public void onAnimationCancel(Animator animator) {
        // Set the currently running animator to null to indicate that no animation is running.
        owner.currentAnimator = null;
    }
}
