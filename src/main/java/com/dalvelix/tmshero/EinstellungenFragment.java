/*
 * Builds the settings screen by inflating its layout, taking the activity-scoped RankingViewModel
 * and wiring each row to navigation, helper listeners or preference writes. The premium row
 * navigates with slide animations, and the reminder switch mirrors a stored boolean. The restore
 * row restores purchases and also counts taps. That tap counter links the click and long-click
 * handlers, so that after more than six taps a long press offers a full wipe of the stored
 * preferences. onResume relies on the nick view and view model that onCreateView assigns.
 */
package com.dalvelix.tmshero;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import app.quiz.AboutNavigationListener;
import app.quiz.DismissDialogListener;
import app.quiz.PurchaseRestorer;
import app.quiz.RankingViewModel;
import app.quiz.SettingsClickListener;

public class EinstellungenFragment extends Fragment {

    public RankingViewModel viewModel;
    public static final int DEFAULT_CLICKS = 0;
    /**
     * Counts taps on the restore row since the view was last created. The first two taps restore
     * purchases, and a value above six unlocks the reset on long press.
     */
    public int restoreClickCount = 0;

    public TextView nickTextView;

    public NavController navController;

    public EinstellungenFragment() {

    }


    /** requireActivity() under the short name the settings code calls. */
    public final FragmentActivity U() {
        return requireActivity();
    }

    /** startActivity(intent) under the short name the settings code calls. */
    public final void b0(Intent intent) {
        startActivity(intent);
    }

    /** getResources() under the short name the settings code calls. */
    public final Resources r() {
        return getResources();
    }

    /** getString(id) under the short name the settings code calls. */
    public final String s(int id) {
        return getString(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_einstellungen, container, false);


        // The provider is scoped to the activity through U(), so every fragment of that activity
        // receives the same RankingViewModel instance.
        viewModel = new ViewModelProvider(U()).get(RankingViewModel.class);

        nickTextView = view.findViewById(R.id.settings_nick_textview);
        nickTextView.setText(viewModel.getNick());

        navController = Navigation.findNavController(U().findViewById(R.id.main_navigation_host));
        // popUpTo the current destination, not inclusive, removes whatever lies above the settings
        // screen on the back stack, so Back from the premium screen returns here.
        int currentDestinationId = navController.getCurrentDestination().getId();
        NavOptions navOptions = new NavOptions.Builder().setPopUpTo(currentDestinationId, false).setEnterAnim(R.anim.slide_in_top).setExitAnim(R.anim.slidefadeout_bottom)
                .setPopEnterAnim(R.anim.slide_in_bottom).setPopExitAnim(R.anim.slidefadeout_top).build();

        LinearLayout premiumButton = view.findViewById(R.id.settings_gopremium);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navController.navigate(R.id.premiumFragment, null, navOptions);
            }
        });

        view.findViewById(R.id.settings_about).setOnClickListener(new AboutNavigationListener(this, "ueber"));
        view.findViewById(R.id.settings_nutzerbestimmungen).setOnClickListener(new SettingsClickListener(this, 0));    // 0 ist der Index für Nutzungsbestimmungen
        view.findViewById(R.id.settings_datenschutzbestimmungen).setOnClickListener(new SettingsClickListener(this, 1));    // 1 ist der Index für Datenschutzbestimmungen
        view.findViewById(R.id.settings_lizenz).setOnClickListener(new AboutNavigationListener(this, "lizenz"));
        view.findViewById(R.id.settings_profile).setOnClickListener(new SettingsClickListener(this, 2));    // 2 ist der Index für Profil
        view.findViewById(R.id.settings_help).setOnClickListener(new SettingsClickListener(this, 3));    // 3 ist der Index für Hilfe
        view.findViewById(R.id.booklink_info).setOnClickListener(new SettingsClickListener(this, 4));    // 4 ist der Index für Buchlink

        SwitchCompat reminderSwitch = view.findViewById(R.id.reminder_switch);
        // The switch defaults to true when the key was never stored. It reads the preferences
        // directly but writes through the repository.
        reminderSwitch.setChecked(this.viewModel.repository.preferences.getBoolean("remindersetting", true));
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                viewModel.repository.putBoolean("remindersetting", isChecked);
            }
        });

        view.findViewById(R.id.settings_reset).setOnClickListener(new SettingsClickListener(this, 5));    // 5 ist der Index für Reset

        // The listener is already attached at this point, but a premium user never sees the row.
        if (this.viewModel.isPremium()) {
            premiumButton.setVisibility(View.GONE);
        }

        // Resetting here restarts the count each time the view is created, so taps from an earlier
        // view do not carry over.
        restoreClickCount = DEFAULT_CLICKS;
        // Nur die ersten zwei Klicks stellen Käufe wieder her, weitere Klicks werden nur gezählt
        view.findViewById(R.id.settings_restore).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Taps one and two (count 0 and 1) restore purchases and show the dialog. From
                // count 2 on, taps only raise the count, which the long-press handler reads.
                if (restoreClickCount < 2) {
                    // BillingClient connects asynchronously, so the confirmation dialog appears at
                    // once without waiting for the restore result.
                    viewModel.billingClient.startConnection(new PurchaseRestorer(viewModel));

                    AppAlertBuilder alertBuilder = new AppAlertBuilder(U());
                    DismissDialogListener dismissListener = new DismissDialogListener(alertBuilder);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(alertBuilder.context);
                    dialogBuilder.setTitle(alertBuilder.context.getResources().getString(R.string.restored));
                    dialogBuilder.setMessage(alertBuilder.context.getResources().getString(R.string.restoredtext));
                    dialogBuilder.setNeutralButton(android.R.string.ok, dismissListener);
                    dialogBuilder.show();
                    restoreClickCount++;
                }
                else
                {
                    restoreClickCount++;
                }
            }
        });
        // Nach mehr als sechs Klicks löscht ein langer Druck alle Einstellungen
        view.findViewById(R.id.settings_restore).setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view) {
                // At least seven taps are needed: after the seventh tap the count is 7, which is
                // greater than 6. The count drops to 0 as soon as the dialog opens, so after
                // Cancel seven new taps are required.
                if(restoreClickCount > 6)
                {
                    restoreClickCount = 0;

                    AppAlertBuilder alertBuilder = new AppAlertBuilder(U());
                    DialogInterface.OnClickListener resetListener = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Clears every stored preference, including the reminder setting, then
                            // finishes the hosting activity.
                            viewModel.repository.preferences.edit().clear().apply();
                            U().finish();
                        }
                    };
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(alertBuilder.context);
                    dialogBuilder.setTitle(alertBuilder.context.getResources().getString(R.string.achtung));
                    dialogBuilder.setMessage(alertBuilder.context.getResources().getString(R.string.fullreset));
                    dialogBuilder.setPositiveButton(alertBuilder.context.getResources().getString(R.string.reset), resetListener);
                    DismissDialogListener dismissListener = new DismissDialogListener(alertBuilder);
                    dialogBuilder.setNegativeButton(android.R.string.cancel, dismissListener);
                    dialogBuilder.show();
                }
                // Returning true consumes the long press, so no click event follows it and the
                // press is not counted as a tap.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the nick on each resume, so a change made while this screen was not in front
        // shows up on return.
        nickTextView.setText(viewModel.getNick());
    }
}
