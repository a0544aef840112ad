/*
 * Click listener that toggles the one-account explanation. The explanation's visibility is the
 * only state: each tap flips it and sets the title, the phase label and the arrow to match.
 */
package app.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.WelcomeFragment;

/**
 * The "one account" box of the e-mail step: a tap opens the explanation (title, text, arrow) and
 * the next tap closes it and restores the step's title.
 */
public final class ToggleAccountClickListener implements View.OnClickListener {
    public final WelcomeFragment fragment;
    public final TextView title;
    public final TextView explanation;
    public final TextView phase;
    public final ImageView arrow;
    public final String titleText;
    public final ConstraintLayout box;

    public ToggleAccountClickListener(WelcomeFragment fragment, TextView title, TextView explanation, TextView phase, ImageView arrow, String titleText, ConstraintLayout box) {
        this.fragment = fragment;
        this.title = title;
        this.explanation = explanation;
        this.phase = phase;
        this.arrow = arrow;
        this.titleText = titleText;
        this.box = box;
    }

    @Override
    public void onClick(View view) {
        // Any state other than VISIBLE, whether GONE or INVISIBLE, counts as closed, so the first
        // tap on a hidden explanation opens it.
        boolean open = explanation.getVisibility() != View.VISIBLE;
        explanation.setVisibility(open ? View.VISIBLE : View.GONE);
        // Closing writes back titleText, the title captured at construction, rather than a
        // resource string.
        title.setText(open ? fragment.getString(R.string.oneacc_title) : titleText);
        phase.setText(open ? R.string.oneacc_close : R.string.oneacc_more);
        // A rotation of 180 degrees flips the arrow while the box is open; 0 restores it.
        arrow.setRotation(open ? 180f : 0f);
    }
}
