package app.quiz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dalvelix.tmshero.WelcomeFragment;

/**
 * The keyboard's done key on the nick step submits the nick, like the finish button.
 */
public final class WelcomeEditorActionListener implements TextView.OnEditorActionListener {
    public final WelcomeFragment fragment;

    public WelcomeEditorActionListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // False hands every other action back to the default handling of the text view.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        fragment.submitNick(fragment.input);
        // True consumes done, so the default done handling does not run as well.
        return true;
    }
}
