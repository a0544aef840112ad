/*
 * Starts a login request when the password dialog's button is pressed. It reads the e-mail from
 * the welcome fragment, the password from the dialog's field, and lets the callback chain report
 * the outcome.
 */
package app.quiz;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.AppAlertBuilder;

/**
 * Login button of the password dialog: signs in with the entered e-mail and the typed password;
 * the answer reaches the view model's loginResult.
 */
public final class PasswordLoginClickListener implements DialogInterface.OnClickListener {
    public final AppAlertBuilder builder;
    public final WelcomeFragmentHolder holder;
    public final EditText passwordInput;

    public PasswordLoginClickListener(AppAlertBuilder builder, WelcomeFragmentHolder holder, EditText passwordInput) {
        this.builder = builder;
        this.holder = holder;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The view model and repository are looked up on each click, through the holder's
        // fragment.
        UserViewModel model = holder.fragment.viewModel;
        AppRepository repository = model.appRepository;
        String email = holder.fragment.input.getText().toString();
        // LOADING is set synchronously, so observers show progress before the network call starts;
        // setValue requires the main thread, where dialog clicks are delivered.
        model.loginResult.setValue(new APIResponse<>(APIResponse.ResponseStatus.LOADING, null));
        // enqueue returns at once, and the answer arrives later through UserLoginCallback and
        // BooleanResponseHandler.
        repository.api.login("API_KEY_PLACEHOLDER", email, passwordInput.getText().toString())
                .enqueue(new UserLoginCallback(new BooleanResponseHandler(model), repository));
    }
}
