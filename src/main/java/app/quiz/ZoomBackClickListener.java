/*
 * Zooms an enlarged image back out on click. The image moves to the left and top of the given
 * bounds and to the given scale while the layout fades from opaque to transparent. The fragment's
 * currentAnimator is shared state: any running animation is cancelled first, the new set is stored
 * there, and ending or cancelling clears it.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ZoomBackClickListener implements View.OnClickListener {
    public final QuizFragment fragment;
    public final ImageView image;
    public final Rect bounds;
    public final float scale;
    public final ConstraintLayout layout;
    public final View sourceView;
    public ZoomBackClickListener(QuizFragment fragment, ImageView image, Rect bounds, float scale, ConstraintLayout layout, View sourceView) {
        this.fragment = fragment;
        this.image = image;
        this.bounds = bounds;
        this.scale = scale;
        this.layout = layout;
        this.sourceView = sourceView;
    }

    @Override
    public void onClick(View it) {
        Animator runningAnimator = fragment.currentAnimator;
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        fragment.drawImage.reset();
        AnimatorSet set = new AnimatorSet();
        // All five animations run together for animDuration with deceleration; a scale of 0.5, for
        // example, shrinks the image to half its size on each axis.
        set.play(ObjectAnimator.ofFloat(image, View.X, bounds.left))
                .with(ObjectAnimator.ofFloat(image, View.Y, bounds.top))
                .with(ObjectAnimator.ofFloat(image, View.SCALE_X, scale))
                .with(ObjectAnimator.ofFloat(image, View.SCALE_Y, scale))
                .with(ObjectAnimator.ofFloat(layout, View.ALPHA, 1f, 0f));
        set.setDuration(fragment.animDuration);
        set.setInterpolator(new DecelerateInterpolator());

        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                sourceView.setAlpha(1f);
                image.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                fragment.currentAnimator = null;
            }

            // A cancel restores the source view and frees the slot but, unlike a normal end,
            // leaves the image and layout visible.
            @Override
            public void onAnimationCancel(Animator animation) {
                sourceView.setAlpha(1f);
                fragment.currentAnimator = null;
            }
        };
        set.addListener(listener);
        set.start();
        // Stored so that the next click can cancel this set.
        fragment.currentAnimator = set;
    }
}
