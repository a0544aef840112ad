/*
 * Handles button presses on the dialogs that SettingsClickListener builds, with the action picked
 * at construction. Action 0 hands the fragment a mailto intent built from the help address
 * resource, and action 1 hands it a view intent for the FAQ link. Any other action clears
 * progress: it launches ResetSolvedCoroutine on the IO dispatcher and removes three statistics
 * keys from the repository's preferences.
 */
package app.quiz;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalvelix.tmshero.EinstellungenFragment;
import com.dalvelix.tmshero.R;

import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class HelpDialogClickListener implements DialogInterface.OnClickListener {
    // selects which dialog button this listener handles
    public final int action;
    public final EinstellungenFragment fragment;

    public HelpDialogClickListener(EinstellungenFragment einstellungenFragment, int i) {
        this.action = i;
        this.fragment = einstellungenFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int action = this.action;
        EinstellungenFragment einstellungenFragment = this.fragment;
        switch (action) {
            case 0:
                EinstellungenFragment fragment = einstellungenFragment;
                int DEFAULT_CLICKS = EinstellungenFragment.DEFAULT_CLICKS;
                Objects.requireNonNull(fragment);
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:" + fragment.s(R.string.help_mail)));
                fragment.b0(intent);
                return;
            case 1:
                EinstellungenFragment fragment2 = einstellungenFragment;
                int DEFAULT_CLICKS2 = EinstellungenFragment.DEFAULT_CLICKS;
                Objects.requireNonNull(fragment2);
                fragment2.b0(new Intent("android.intent.action.VIEW", Uri.parse(fragment2.r().getString(R.string.faq_link))));
                return;
            default:
                AppRepository repository = einstellungenFragment.viewModel.repository;
                Objects.requireNonNull(repository);
                // The coroutine runs in a new scope on the IO dispatcher, so the preference
                // removals below go ahead without waiting for it to finish.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResetSolvedCoroutine(repository, null));
                // Each key is removed in its own edit, and apply writes each change
                // asynchronously.
                repository.prefs.edit().remove("questionsanswered").apply();
                repository.prefs.edit().remove("correctanswers").apply();
                repository.prefs.edit().remove("trainingstime").apply();
                return;
        }
    }
}
