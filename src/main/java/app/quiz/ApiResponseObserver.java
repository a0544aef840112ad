/*
 * Reacts to observed values in one of three ways, chosen by the action fixed at construction.
 * Actions 0 and 1 handle API responses for a WelcomeFragment. On the data status they either
 * navigate to the "setnick" destination or show a dialog. On the other two handled statuses they
 * show a no-internet dialog or hide the button with a reveal. Any other action wraps an inner
 * Observer and a SingleLiveEvent: it hands each event's value to the inner observer only when the
 * event allows it, then posts the value again.
 */
package app.quiz;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.AppAlertBuilder;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.User;
import com.dalvelix.tmshero.WelcomeFragment;

import java.util.Objects;

import app.common.PasswordResetListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * The two Object fields hold different types depending on action, and each branch casts them. The
 * constructor used must therefore match the action, or a ClassCastException follows.
 */
public final class ApiResponseObserver implements Observer {
    // 0 and 1 handle WelcomeFragment responses, 2 forwards ListenerHolder events
    public final int action;
    /**
     * With action 2 this holds the SingleLiveEvent; with actions 0 and 1 it holds the
     * NavController used for navigation.
     */
    public final Object onChanged;
    /**
     * With action 2 this holds the inner Observer, which may be null; with actions 0 and 1 it
     * holds the WelcomeFragment.
     */
    public final Object owner;

    /**
     * Always selects the forwarding branch, whatever observer is given.
     */
    public ApiResponseObserver(Observer observer, SingleLiveEvent listenerHolder) {
        this.action = 2;
        this.owner = observer;
        this.onChanged = listenerHolder;
    }

    /**
     * Passes i straight through. Only 0 and 1 fit these argument types; any other value reaches
     * the branch that casts the fragment to Observer.
     */
    public ApiResponseObserver(WelcomeFragment welcomeFragment, NavController navController, int i) {
        this.action = i;
        this.owner = welcomeFragment;
        this.onChanged = navController;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.action;
        switch (i) {
            case 0:
                WelcomeFragment welcomeFragment = (WelcomeFragment) this.owner;
                NavController navController = (NavController) this.onChanged;
                APIResponse aPIResponse = (APIResponse) obj;
                Objects.requireNonNull(welcomeFragment);
                // Branches on the status's ordinal position, so reordering that enum's constants
                // changes which case runs.
                switch (aPIResponse.getStatus().ordinal()) {
                    case 0:
                        if (((User) aPIResponse.getData()).getSuccess()) {
                            // A successful response with a non-empty id token goes straight to the
                            // nickname step. An empty token means the user must first enter a
                            // password in the dialog built below.
                            if (!((User) aPIResponse.getData()).getIdToken().isEmpty()) {
                                navController.navigate(R.id.welcomeFragment, WelcomeFragment.createArgs("setnick"), WelcomeFragment.slideNavOptions);
                                return;
                            }
                            final AppAlertBuilder appAlertBuilder = new AppAlertBuilder(welcomeFragment.U());
                            WelcomeFragmentHolder welcomeFragmentHolder = new WelcomeFragmentHolder(welcomeFragment);
                            final EditText editText = new EditText(appAlertBuilder.context);
                            FrameLayout frameLayout = new FrameLayout(appAlertBuilder.context);
                            frameLayout.setPadding(100, 0, 100, 0);
                            frameLayout.addView(editText);
                            editText.setInputType(129);
                            editText.requestFocus();
                            ((InputMethodManager) appAlertBuilder.context.getSystemService("input_method")).toggleSoftInput(2, 0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(appAlertBuilder.context);
                            builder.setTitle(appAlertBuilder.context.getResources().getString(R.string.login));
                            builder.setMessage(appAlertBuilder.context.getResources().getString(R.string.logintext));
                            builder.setView(frameLayout);
                            // PasswordLoginClickListener receives editText, so the typed password
                            // is available when the positive button is pressed; the negative
                            // button starts the password reset flow instead.
                            builder.setPositiveButton(android.R.string.yes, new PasswordLoginClickListener(appAlertBuilder, welcomeFragmentHolder, editText));
                            builder.setNegativeButton(appAlertBuilder.context.getResources().getString(R.string.forgot), new PasswordResetListener(appAlertBuilder));
                            builder.show();
                            // Resets the button and progress bar while the password dialog is
                            // open.
                            welcomeFragment.letsGoButton.setVisibility(0);
                            welcomeFragment.progressBar.setVisibility(8);
                            return;
                        }
                        // Reached when the response reports no success; the dialog tells the user
                        // the email was rejected.
                        Context context = welcomeFragment.U();
                        final DialogDismissListener dialogDismissListener = new DialogDismissListener(welcomeFragment, 0);
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                        builder2.setTitle(context.getResources().getString(R.string.invalid));
                        builder2.setMessage(context.getResources().getString(R.string.email_trash));
                        builder2.setNeutralButton(android.R.string.ok, dialogDismissListener);
                        builder2.show();
                        return;
                    case 1:
                        welcomeFragment.showNoInternetDialog();
                        return;
                    case 2:
                        welcomeFragment.hideButtonWithReveal();
                        return;
                    default:
                        return;
                }
            case 1:
                WelcomeFragment welcomeFragment2 = (WelcomeFragment) this.owner;
                NavController navController2 = (NavController) this.onChanged;
                APIResponse aPIResponse2 = (APIResponse) obj;
                Objects.requireNonNull(welcomeFragment2);
                switch (aPIResponse2.getStatus().ordinal()) {
                    case 0:
                        // Action 1 expects a Boolean payload rather than a User; true continues to
                        // the nickname step.
                        if (((Boolean) aPIResponse2.getData()).booleanValue()) {
                            navController2.navigate(R.id.welcomeFragment, WelcomeFragment.createArgs("setnick"), WelcomeFragment.slideNavOptions);
                            return;
                        }
                        // On a false result the button and progress bar are reset before the
                        // wrong-password dialog appears, which offers both dismissal and a
                        // password reset.
                        welcomeFragment2.letsGoButton.setVisibility(0);
                        welcomeFragment2.progressBar.setVisibility(8);
                        AppAlertBuilder appAlertBuilder3 = new AppAlertBuilder(welcomeFragment2.U());
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(appAlertBuilder3.context);
                        builder3.setTitle(appAlertBuilder3.context.getResources().getString(R.string.wrongpw));
                        builder3.setMessage(appAlertBuilder3.context.getResources().getString(R.string.wrongpwtext));
                        builder3.setNeutralButton(android.R.string.ok, new DismissDialogListener(appAlertBuilder3));
                        builder3.setNegativeButton(appAlertBuilder3.context.getResources().getString(R.string.forgot), new PasswordResetListener(appAlertBuilder3));
                        builder3.show();
                        return;
                    case 1:
                        welcomeFragment2.showNoInternetDialog();
                        return;
                    case 2:
                        welcomeFragment2.hideButtonWithReveal();
                        return;
                    default:
                        return;
                }
            default:
                Observer observer = (Observer) this.owner;
                SingleLiveEvent listenerHolder = (SingleLiveEvent) this.onChanged;
                SingleLiveEvent.Event event = (SingleLiveEvent.Event) obj;
                Intrinsics.checkNotNullParameter(listenerHolder, "this$0");
                // The inner observer runs only if it is present and markConsumed returns true for
                // its hash code.
                if (observer != null && event.markConsumed(observer.hashCode())) {
                    observer.onChanged(event.value);
                }
                // The value is posted to the holder whether or not the inner observer received it.
                listenerHolder.postEvent(event.value);
                return;
        }
    }
}
