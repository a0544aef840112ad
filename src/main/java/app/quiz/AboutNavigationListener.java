/*
 * Click handler that navigates from the settings fragment to the about screen, passing a chosen
 * destination string along as a navigation argument.
 */
package app.quiz;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;

import com.dalvelix.tmshero.EinstellungenFragment;
import com.dalvelix.tmshero.R;

public class AboutNavigationListener implements View.OnClickListener {
    public final EinstellungenFragment fragment;
    public final String destination;

    public AboutNavigationListener(EinstellungenFragment fragment, String destination) {
        this.fragment = fragment;
        this.destination = destination;
    }

    @Override
    public void onClick(View v) {
        NavController navController = fragment.navController;
        Bundle bundle = new Bundle();
        // The destination travels under the key "bestimmung" in the argument bundle. The
        // fragment's NavController must already be set when the click arrives.
        bundle.putString("bestimmung", destination);
        navController.navigate(R.id.action_einstellungenFragment_to_aboutFragment, bundle, null);
    }
}
