/*
 * Editor-action listener for the e-mail field that submits the entered e-mail through the welcome
 * fragment when the keyboard's done action fires.
 */
package app.quiz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.navigation.NavController;

import com.dalvelix.tmshero.WelcomeFragment;

/**
 * The keyboard's done key on the e-mail step submits the e-mail, like the next button.
 */
public final class EditorNavigateListener implements TextView.OnEditorActionListener {
    public final WelcomeFragment fragment;
    public final NavController navController;

    public EditorNavigateListener(WelcomeFragment fragment, NavController navController) {
        this.fragment = fragment;
        this.navController = navController;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false for every other action lets the text view handle it in its default way.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // Reads the fragment's own input field rather than the view passed in, and returns true to
        // mark the action as consumed.
        fragment.submitEmail(fragment.input, navController);
        return true;
    }
}
