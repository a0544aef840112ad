package app.quiz;

import com.dalvelix.tmshero.WelcomeFragment;

/**
 * Carries the welcome fragment into the password dialog's login button.
 */
public final class WelcomeFragmentHolder {
    public final WelcomeFragment fragment;

    /**
     * The field is final, so the holder always refers to this fragment.
     */
    public WelcomeFragmentHolder(WelcomeFragment fragment) {
        this.fragment = fragment;
    }
}
