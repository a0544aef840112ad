/*
 * Handles dashboard clicks by an integer kind fixed at construction. Some kinds open links read
 * from the view model's preferences, two open a link from string resources, some navigate to other
 * screens, and every other kind opens the premium screen. One class serves many buttons, each
 * created with its own kind. Preference lookups fall back to an empty string, so a missing link
 * still reaches openUrl as "".
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;

import com.dalvelix.tmshero.DashFragment;
import com.dalvelix.tmshero.R;

import kotlin.jvm.internal.Intrinsics;

public final class DashClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick: values 0 to 11 have their own cases, and anything else,
     * including negative numbers, goes to the premium screen.
     */
    public final int kind;
    public final DashFragment fragment;
    public DashClickListener(DashFragment fragment, int kind) {
        this.kind = kind;
        // The switch has only a default branch, so the fragment is assigned for every kind.
        switch (kind) {
            default:
                this.fragment = fragment;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onClick(View view) {
        String url;
        switch (kind) {
            case 0:
                // Cases 0, 1, 2, 8, 9 and 11 follow the same pattern: read a link under their own
                // preference key with "" as default, replace a null with "", and hand the result
                // to openUrl.
                String tiktokUrl = fragment.getViewModel().repository.prefs.getString("refTIKTOKkey", "");
                url = null == tiktokUrl ? "" : tiktokUrl;
                fragment.openUrl(url);
                break;
            case 1:
                String url2 = fragment.getViewModel().repository.prefs.getString("refYTkey", "");
                url = null == url2 ? "" : url2;
                fragment.openUrl(url);
                break;
            case 2:
                String telegramGroup = fragment.getViewModel().repository.prefs.getString("refTELGkey", "");
                url = null == telegramGroup ? "" : telegramGroup;
                fragment.openUrl(url);
                break;
            case 3:
                // Cases 3 and 4 do the same thing: they parse buecher_link from the resources into
                // an ACTION_VIEW Intent and pass it to b0.
                fragment.b0(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.r().getString(R.string.buecher_link))));
                break;
            case 4:
                fragment.b0(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.r().getString(R.string.buecher_link))));
                break;
            case 5:
                NavController scanNavController = fragment.getNavController();
                Bundle btwArgs = new Bundle();
                // The scan screen receives the argument quiz set to "which"; the refer screen in
                // case 10 gets the same argument.
                btwArgs.putString("quiz", "which");
                scanNavController.navigate(R.id.action_quizzesFragment_to_scanFragment, btwArgs, null);
                break;
            case 6:
                fragment.getNavController().navigate(R.id.action_quizzesFragment_to_einstellungenFragment, null, null);
                break;
            case 7:
                fragment.getNavController().navigate(R.id.action_quizzesFragment_to_faecherFragment, null, null);
                break;
            case 8:
                String strategienUrl = fragment.getViewModel().repository.prefs.getString("refSTRATEGIENkey", "");
                url = null == strategienUrl ? "" : strategienUrl;
                fragment.openUrl(url);
                break;
            case 9:
                String discordUrl = fragment.getViewModel().repository.prefs.getString("refDISCORDkey", "");
                url = null == discordUrl ? "" : discordUrl;
                fragment.openUrl(url);
                break;
            case 10:
                NavController refNavController = fragment.getNavController();
                Bundle btwArgs2 = new Bundle();
                btwArgs2.putString("quiz", "which");
                refNavController.navigate(R.id.action_quizzesFragment_to_referFragment, btwArgs2, null);
                break;
            case 11:
                String instaUrl = fragment.getViewModel().repository.prefs.getString("refINSTAkey", "");
                url = null == instaUrl ? "" : instaUrl;
                fragment.openUrl(url);
                break;
            default:
                NavController premiumNavController = fragment.getNavController();
                NavDestination dest = fragment.getNavController().getCurrentDestination();
                // checkNotNull throws if the controller has no current destination, so the premium
                // branch needs a destination on the stack.
                Intrinsics.checkNotNull(dest);

                int popUpTo = dest.getId();
                // Popping up to the current destination without including it keeps that
                // destination beneath the premium screen, so going back returns here.
                premiumNavController.navigate(R.id.premiumFragment, null, new NavOptions.Builder().setPopUpTo(popUpTo, false).setEnterAnim(R.anim.slide_in_top)
                        .setExitAnim(R.anim.slidefadeout_bottom).setPopEnterAnim(R.anim.slide_in_bottom).setPopExitAnim(R.anim.slidefadeout_top).build());
        }

    }
}
