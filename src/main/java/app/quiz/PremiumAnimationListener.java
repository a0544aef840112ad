/*
 * When the animation it listens to ends, pops the back stack of the navigation controller found
 * from R.id.main_navigation_host in the fragment's activity, leaving the current destination.
 * requireActivity throws IllegalStateException if the fragment is no longer attached at that
 * moment.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.navigation.Navigation;

import com.dalvelix.tmshero.PremiumFragment;
import com.dalvelix.tmshero.R;

/**
 * Listener for premium animation completion
 */
public class PremiumAnimationListener extends AnimatorListenerAdapter {
    public final PremiumFragment fragment;
    
    public PremiumAnimationListener(PremiumFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        Navigation.findNavController(
            fragment.requireActivity().findViewById(R.id.main_navigation_host)).popBackStack();
    }
}
