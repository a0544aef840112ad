/*
 * Expands and collapses the explanation panel, alternating on each click of its toggle button.
 * Each click scales the container between the button's size and full size, slides the button
 * between the container's bottom and top, turns the arrow half a turn and fades the explanation
 * image and text. On collapse, an ExplanationAnimationListener hides the container at the end and
 * reads the package-visible container, content and fragment fields.
 */
package app.quiz;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvelix.tmshero.R;

class ExplanationToggleListener implements View.OnClickListener {

    final ConstraintLayout container;
    private final ImageView arrow;
    final LinearLayout content;
    /**
     * Starts false, so the first click expands; flipped on every click.
     */
    private Boolean expanded;
    final QuizFragment fragment;

    ExplanationToggleListener(final QuizFragment quizFragment,
                              final ConstraintLayout container,
                              final LinearLayout content,
                              final ImageView arrow) {
        expanded = false;
        this.fragment = quizFragment;
        this.container = container;
        this.content = content;
        this.arrow = arrow;
    }

    @Override
    public void onClick(final View v) {
        // Pivot at bottom centre keeps the container's bottom edge fixed, so it grows upward from
        // the button.
        this.container.setPivotY(this.container.getHeight());
        this.container.setPivotX(this.container.getWidth() / 2);

        ObjectAnimator os, os2, st, ort, ois1, ois2;
        // Expand ranges by default: content 60 px high in a 300 px container starts scaleY at 0.2
        // and moves the button from 0 to -240 px, the container's top; the collapse branch
        // replaces them with reversed ranges.
        os = ObjectAnimator.ofFloat(this.container, View.SCALE_Y, (float) this.content.getHeight()
                / this.container.getHeight(), 1.0f);
        os2 = ObjectAnimator.ofFloat(this.container, View.SCALE_X, (float) this.content.getWidth()
                / this.container.getWidth(), 1.0f);
        st = ObjectAnimator.ofFloat(this.content, View.TRANSLATION_Y, 0f,
                -this.container.getHeight() + this.content.getHeight());
        ort = ObjectAnimator.ofFloat(this.arrow, View.ROTATION, 0.f, -180.0f);
        ois1 = ObjectAnimator.ofFloat(fragment.rootView.findViewById(R.id.quiz_imageexplanation), View.ALPHA, 0.f, 1.0f);
        ois2 = ObjectAnimator.ofFloat(fragment.rootView.findViewById(R.id.quiz_explanation), View.ALPHA, 0.f, 1.0f);

        final AnimatorSet animatorSet;
        animatorSet = new AnimatorSet();

        if (!expanded) {
            this.container.setVisibility(View.VISIBLE);
            this.content.setBackground(new ColorDrawable(fragment.getResources().getColor(R.color.transparent)));
            expanded = true;
        } else {
            os = ObjectAnimator.ofFloat(this.container, View.SCALE_Y, 1.0f,
                    (float) this.content.getHeight() / this.container.getHeight());
            os2 = ObjectAnimator.ofFloat(this.container, View.SCALE_X, 1.0f,
                    (float) this.content.getWidth() / this.container.getWidth());
            st = ObjectAnimator.ofFloat(this.content, View.TRANSLATION_Y,
                    -this.container.getHeight() + this.content.getHeight(), 0f);
            ois1 = ObjectAnimator.ofFloat(fragment.rootView.findViewById(R.id.quiz_imageexplanation), View.ALPHA, 1.0f, 0.f);
            ois2 = ObjectAnimator.ofFloat(fragment.rootView.findViewById(R.id.quiz_explanation), View.ALPHA, 1.0f, 0.f);
            // Continuing from -180 to -360 keeps the arrow turning the same way.
            ort = ObjectAnimator.ofFloat(this.arrow, View.ROTATION, -180.0f, -360.0f);

            // Only collapse attaches the end listener, so the container is hidden only after it
            // has shrunk back.
            animatorSet.addListener(new ExplanationAnimationListener(this));

            expanded = false;
        }

        animatorSet.setDuration(fragment.shortAnimationDuration);
        animatorSet.playTogether(os, os2, st, ort, ois1, ois2);
        animatorSet.start();
    }
}
