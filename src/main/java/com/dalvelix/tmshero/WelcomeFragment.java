/*
 * Shows one of three welcome steps: onboarding, e-mail entry or nickname entry. The step comes
 * from the "willkommen" argument, or else from the shared UserViewModel. onCreateView sets up the
 * views for that step and attaches listeners and LiveData observers, which later call back into
 * submitEmail, submitNick and the dialog and animation helpers. A submission posts a LOADING state
 * into the view model, queues an API call and adds its result LiveData as a source of the observed
 * result. The view fields are set only in onCreateView, so the other methods need the view to
 * exist first.
 */
package com.dalvelix.tmshero;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.quiz.ApiResponseObserver;
import app.quiz.AppRepository;
import app.quiz.ClickActionListener;
import app.quiz.DialogDismissListener;
import app.quiz.DismissDialogListener;
import app.quiz.EditorNavigateListener;
import quiz.EmailUpdateCallback;
import app.quiz.MultiClickListener;
import quiz.NickUpdateCallback;
import app.quiz.ObserverRouter;
import app.quiz.ResponseObserver;
import app.quiz.ToggleAccountClickListener;
import app.quiz.UserViewModel;
import app.quiz.WelcomeEditorActionListener;
import app.quiz.WelcomeTabListener;
import app.quiz.WinSliderFragment;

import java.util.Objects;

public class WelcomeFragment extends Fragment {
    /**
     * One shared set of options: the next screen slides in from the right and the current one
     * slides out to the left. submitEmail uses it when it moves on to the nickname step.
     */
    public static NavOptions slideNavOptions = new NavOptions.Builder().setEnterAnim(com.dalvelix.tmshero.R.anim.slide_in_right).setExitAnim(com.dalvelix.tmshero.R.anim.slideout_left).build();

    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance WelcomeActivity
     * wrote startedFor into.
     */
    public UserViewModel viewModel;

    /**
     * nextButton, loadingBar and input are assigned in onCreateView. The submit and animation
     * methods dereference them, so they must not run before that.
     */
    public Button nextButton;

    public ProgressBar loadingBar;

    public EditText input;

    /** The same views under the names the welcome listeners use. */
    public Button letsGoButton;
    public ProgressBar progressBar;
    public EditText inputField;

    /** Welcher Schritt angezeigt wird: "onboarding", "setemail" oder "setnick" */
    public String step;

    public boolean busy = false;

    /**
     * Takes the window token from the focused view. When nothing has focus, a new View is created
     * so there is still a view to ask for a token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /** requireActivity() under the short name the welcome code calls. */
    public final FragmentActivity U() {
        return requireActivity();
    }

    /** getChildFragmentManager() under the short name the welcome code calls. */
    public final FragmentManager g() {
        return getChildFragmentManager();
    }

    /** getResources() under the short name the welcome code calls. */
    public final Resources r() {
        return getResources();
    }

    /**
     * Builds the argument bundle that onCreate reads back under "willkommen". For example,
     * createArgs("setnick") makes the next WelcomeFragment open the nickname step.
     */
    public static Bundle createArgs(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("willkommen", str);
        return bundle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments are optional. Without them, step stays null here and onCreateView falls back
        // to the view model.
        if (getArguments() != null) {
            this.step = getArguments().getString("willkommen");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(com.dalvelix.tmshero.R.layout.fragment_welcome, viewGroup, false);
        UserViewModel userViewModel = new ViewModelProvider(U()).get(UserViewModel.class);
        this.viewModel = userViewModel;
        // The argument has priority; startedFor is used only when no "willkommen" value was
        // passed.
        if (this.step == null) {
            this.step = userViewModel.startedFor;
        }
        this.nextButton = (Button) inflate.findViewById(com.dalvelix.tmshero.R.id.welocme_letsgo);
        this.loadingBar = (ProgressBar) inflate.findViewById(com.dalvelix.tmshero.R.id.welcome_loading);
        // The NavController comes from the activity's welcome_navhost view, not from this
        // fragment, so every welcome step navigates within the same graph.
        NavController navController = Navigation.findNavController(U().findViewById(com.dalvelix.tmshero.R.id.welcome_navhost));
        ConstraintLayout constraintLayout = (ConstraintLayout) inflate.findViewById(com.dalvelix.tmshero.R.id.ergebnis_constraint_parent);
        TextView textView = (TextView) inflate.findViewById(com.dalvelix.tmshero.R.id.welcome_input_title);
        this.input = (EditText) inflate.findViewById(com.dalvelix.tmshero.R.id.welcome_input);
        // The alias fields point to the same view objects, so whichever names a listener reads, it
        // changes the same views.
        this.letsGoButton = this.nextButton;
        this.progressBar = this.loadingBar;
        this.inputField = this.input;
        ConstraintLayout constraintLayout2 = (ConstraintLayout) inflate.findViewById(com.dalvelix.tmshero.R.id.welcome_onboard);
        TextView textView2 = (TextView) inflate.findViewById(com.dalvelix.tmshero.R.id.welcome_agb);
        // Lets links inside the terms text react to taps.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        ConstraintLayout constraintLayout3 = (ConstraintLayout) inflate.findViewById(com.dalvelix.tmshero.R.id.oneacc);
        TextView textView3 = (TextView) inflate.findViewById(com.dalvelix.tmshero.R.id.textView78);
        TextView textView4 = (TextView) inflate.findViewById(com.dalvelix.tmshero.R.id.cat_oneacc_phase);
        ImageView imageView = (ImageView) inflate.findViewById(com.dalvelix.tmshero.R.id.oneaccPic);
        hideKeyboard(U());
        String str = this.step;
        // Throws NullPointerException if neither the argument nor startedFor supplied a step.
        Objects.requireNonNull(str);
        // 65535 matches none of the cases 0 to 2, so an unknown step leaves the default layout
        // with no listeners attached.
        char selected = 65535;
        // Each hash check picks the candidate string, and equals then confirms it, because
        // different strings can share a hash. For example, "setemail" ends with selected = 1.
        int hashCode = str.hashCode();
        if (hashCode != 21116443) {
            if (hashCode != 1420885114) {
                if (hashCode == 1985761989 && str.equals("setnick")) {
                    selected = 2;
                }
            } else if (str.equals("setemail")) {
                selected = 1;
            }
        } else if (str.equals("onboarding")) {
            selected = 0;
        }
        switch (selected) {
            case 0:
                // Onboarding only attaches the next button, with a MultiClickListener built on the
                // NavController.
                this.nextButton.setOnClickListener(new MultiClickListener(navController));
                break;
            case 1:
                // The title asks for an address (welcome_mail_please) while the view model holds
                // no new e-mail yet; otherwise it shows the plain email label.
                String string = r().getString(this.viewModel.getNewEmail().isEmpty() ? com.dalvelix.tmshero.R.string.welcome_mail_please : com.dalvelix.tmshero.R.string.email);
                constraintLayout.setBackgroundColor(r().getColor(com.dalvelix.tmshero.R.color.colorPrimary));
                this.input.setVisibility(0);
                this.input.setInputType(33);
                if (Build.VERSION.SDK_INT >= 26) {
                    // setAutofillHints exists only from API 26, so older devices skip the hint.
                    this.input.setAutofillHints(new String[]{"emailAddress"});
                }
                // Pre-fills any e-mail already held in the view model. submitEmail compares the
                // input against that same value.
                this.input.setText(this.viewModel.getNewEmail());
                this.input.setHint(r().getString(com.dalvelix.tmshero.R.string.email));
                constraintLayout3.setVisibility(0);
                ConstraintLayout constraintLayout4 = constraintLayout3;
                String str2 = string;
                String str3 = string;
                // The toggle listener receives the title text, the account texts, the image and
                // the chosen title string, so it can switch these views when the account block is
                // tapped.
                ToggleAccountClickListener toggleAccountClickListener = new ToggleAccountClickListener(this, textView, textView3, textView4, imageView, str3, constraintLayout3);
                constraintLayout4.setOnClickListener(toggleAccountClickListener);
                textView.setVisibility(0);
                textView.setText(str2);
                constraintLayout2.setVisibility(8);
                textView2.setVisibility(8);
                this.nextButton.setText(r().getString(com.dalvelix.tmshero.R.string.welcome_next));
                // The same observer class watches both results. The last argument, 0 or 1, tells
                // it whether it is handling userResult or loginResult.
                this.viewModel.userResult.observe(getViewLifecycleOwner(), new ApiResponseObserver(this, navController, 0));
                this.viewModel.loginResult.observe(getViewLifecycleOwner(), new ApiResponseObserver(this, navController, 1));
                // The button and the keyboard's editor action each get their own listener, and
                // both are given the fragment and the NavController.
                this.nextButton.setOnClickListener(new ClickActionListener(this, navController));
                this.input.setOnEditorActionListener(new EditorNavigateListener(this, navController));
                ViewPager2 viewPager2 = (ViewPager2) inflate.findViewById(com.dalvelix.tmshero.R.id.welcome_win_slider);
                TabLayout tabLayout = (TabLayout) inflate.findViewById(com.dalvelix.tmshero.R.id.welcome_win_slider_tab);
                FragmentManager fragmentManager = g();
                // Three slider pages. Each page is a new WinSliderFragment whose "welche" argument
                // holds its position, 0 to 2, and the bundle is passed on through Y.
                viewPager2.setAdapter(new FragmentStateAdapter(fragmentManager, getLifecycle()) {
                    @Override
                    public int getItemCount() {
                        return 3;
                    }

                    @Override
                    public Fragment createFragment(int position) {
                        WinSliderFragment winSliderFragment = new WinSliderFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("welche", position);
                        winSliderFragment.Y(bundle);
                        return winSliderFragment;
                    }
                });
                // The adapter is set just above, before attach, because TabLayoutMediator needs
                // the ViewPager2 to have an adapter when it attaches.
                new TabLayoutMediator(tabLayout, viewPager2, WelcomeTabListener.MODE_FIRST).attach();
                break;
            case 2:
                constraintLayout.setBackgroundColor(r().getColor(com.dalvelix.tmshero.R.color.colorPrimary));
                this.input.setVisibility(0);
                this.input.setInputType(1);
                // Pre-fills the nickname stored in prefs under "nick", with "" as the default.
                // submitNick compares against the same stored value.
                this.input.setText(String.valueOf(this.viewModel.appRepository.prefs.getString("nick", "")));
                EditText editText = this.input;
                // Limits the nickname to 20 characters. This call replaces any filters the
                // EditText had before.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                textView.setVisibility(0);
                textView.setText(r().getString(com.dalvelix.tmshero.R.string.welcome_nick_please));
                constraintLayout2.setVisibility(8);
                textView2.setVisibility(8);
                this.nextButton.setText(r().getString(com.dalvelix.tmshero.R.string.welcome_fertig));
                // In this step only updateResult is observed, because submitNick posts into it.
                this.viewModel.updateResult.observe(getViewLifecycleOwner(), new ObserverRouter(this));
                // In this step MultiClickListener is built on the fragment; the onboarding case
                // builds it on the NavController.
                this.nextButton.setOnClickListener(new MultiClickListener(this));
                this.input.setOnEditorActionListener(new WelcomeEditorActionListener(this));
                break;
        }
        return inflate;
    }

    public final void submitEmail(EditText editText, NavController navController) {
        int empty;
        if (editText.getText() == null || editText.getText().toString().isEmpty()) {
            empty = 1;
        } else {
            empty = 0;
        }
        if (empty != 0 || editText.getText().toString().equals(this.viewModel.getNewEmail())) {
            if (empty != 0 && this.viewModel.getNewEmail().isEmpty()) {
                // The dialog is built directly on the AppAlertBuilder's context, not through one
                // of its helper methods, and its single positive button gets a
                // DismissDialogListener.
                AppAlertBuilder appAlertBuilder = new AppAlertBuilder(U());
                AlertDialog.Builder builder = new AlertDialog.Builder(appAlertBuilder.context);
                builder.setTitle(appAlertBuilder.context.getResources().getString(com.dalvelix.tmshero.R.string.invalid));
                builder.setMessage(appAlertBuilder.context.getResources().getString(com.dalvelix.tmshero.R.string.enter_email));
                builder.setPositiveButton(17039370, new DismissDialogListener(appAlertBuilder));
                builder.show();
            } else {
                // Opens a new WelcomeFragment for the nickname step, using the slide animation.
                navController.navigate(com.dalvelix.tmshero.R.id.welcomeFragment, createArgs("setnick"), slideNavOptions);
            }
        } else {
            UserViewModel model = this.viewModel;
            String email = editText.getText().toString();
            // LOADING is posted before the request is queued, so observers of userResult see the
            // pending state before any reply arrives.
            model.userResult.setValue(new APIResponse<>(APIResponse.Status.LOADING, null));
            AppRepository repository = model.appRepository;
            // Each submit creates a new result LiveData. EmailUpdateCallback writes into it, and
            // addSource forwards its values into userResult through a ResponseObserver in mode 1.
            // Because the source is new every time, addSource is never called twice with the same
            // source.
            MutableLiveData result = new MutableLiveData<>();
            // enqueue runs the request in the background and reports back through the callback.
            repository.api.setEmail("API_KEY_PLACEHOLDER", email, repository.getToken()).enqueue(new EmailUpdateCallback(result, repository));
            model.userResult.addSource(result, new ResponseObserver(model, result, 1));
        }
    }

    /**
     * Empty input shows the invalid-nickname dialog. A nickname equal to the stored one finishes
     * the host activity without sending anything. Any other value is sent to the API, with its
     * result routed into updateResult.
     */
    public final void submitNick(EditText editText) {
        if (editText.getText() == null || editText.getText().toString().isEmpty()) {
            editText.getText().toString();
            showInvalidNickDialog();
        } else if (!editText.getText().toString().equals(String.valueOf(this.viewModel.appRepository.prefs.getString("nick", "")))) {
            UserViewModel model = this.viewModel;
            String nick = editText.getText().toString();
            model.updateResult.setValue(new APIResponse<>(APIResponse.Status.LOADING, null));
            AppRepository repository = model.appRepository;
            MutableLiveData result = new MutableLiveData<>();
            // setNick takes the token before the nickname, while setEmail takes the e-mail before
            // the token.
            repository.api.setNick("API_KEY_PLACEHOLDER", repository.getToken(), nick).enqueue(new NickUpdateCallback(result, repository));
            // Like submitEmail, each call adds a new source, here through a ResponseObserver in
            // mode 0.
            model.updateResult.addSource(result, new ResponseObserver(model, result, 0));
        } else {
            // Finishes the host activity, so an unchanged nickname simply closes the welcome flow.
            U().finish();
        }
    }

    /**
     * Shows the button again and hides the loading bar, which undoes hideButtonWithReveal, and
     * then shows the invalid-nickname dialog.
     */
    public final void showInvalidNickDialog() {
        this.nextButton.setVisibility(View.VISIBLE);
        this.loadingBar.setVisibility(8);
        AppAlertBuilder appAlertBuilder = new AppAlertBuilder(U());
        AlertDialog.Builder builder = new AlertDialog.Builder(appAlertBuilder.context);
        builder.setTitle(appAlertBuilder.context.getResources().getString(com.dalvelix.tmshero.R.string.invalid));
        builder.setMessage(appAlertBuilder.context.getResources().getString(com.dalvelix.tmshero.R.string.nick_invalid));
        builder.setPositiveButton(android.R.string.ok, new DismissDialogListener(appAlertBuilder));
        builder.show();
    }

    /**
     * Shows the loading bar and shrinks the button in a circular reveal from its centre. The
     * radius runs from half the width down to 0; a 200 px wide button, for example, starts from
     * radius 100 around x = 100. The button only becomes INVISIBLE when the animation ends, so it
     * keeps its place in the layout.
     */
    public final void hideButtonWithReveal() {
        this.loadingBar.setVisibility(0);
        // Tints the spinner's indeterminate drawable with colorText by multiplying the two
        // colours.
        this.loadingBar.getIndeterminateDrawable().setColorFilter(r().getColor(com.dalvelix.tmshero.R.color.colorText), PorterDuff.Mode.MULTIPLY);
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(this.nextButton, this.nextButton.getWidth() / 2, this.nextButton.getHeight() / 2, (float) (this.nextButton.getWidth() / 2), 0.0f);
        createCircularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                WelcomeFragment.this.nextButton.setVisibility(View.INVISIBLE);
            }
        });
        createCircularReveal.start();
    }

    public final void showNoInternetDialog() {
        // Passes a DialogDismissListener(this, 1) as the OK action, so noInternetDialog does not
        // use its default listener.
        new AppAlertBuilder(U()).noInternetDialog(new DialogDismissListener(this, 1)).show();
    }
}
