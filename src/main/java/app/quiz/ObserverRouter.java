/*
 * One LiveData Observer type that routes each change to one of six targets, chosen by which
 * constructor was used: the dashboard, a single-use event observer, the premium screen, the quiz
 * view model, the update activity or the welcome screen. The constructor fixes kind and target
 * together, and onChanged casts both the emitted value and the target to the types that kind
 * expects. The dashboard, update and welcome branches react to the APIResponse status, the premium
 * branch binds SKU details, and the quiz branch enqueues a points upload.
 */
package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

import com.android.billingclient.api.SkuDetails;
import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.DashFragment;
import com.dalvelix.tmshero.PremiumFragment;
import com.dalvelix.tmshero.R;
import com.dalvelix.tmshero.UpdateActivity;
import com.dalvelix.tmshero.UploadPointsWorker;
import com.dalvelix.tmshero.WelcomeFragment;

import java.util.HashMap;

import androidx.work.Constraints;
import dialogs.PasswordResetListener;
import kotlin.jvm.internal.Intrinsics;
import androidx.work.impl.WorkManagerImpl;

public final class ObserverRouter implements Observer {
    /**
     * Set only by the constructors, to a value from 0 to 5 that matches a case in onChanged.
     */
    public final int kind;
    public final Object target;

    public ObserverRouter(DashFragment target) {
        kind = 0;
        this.target = target;
    }


    public ObserverRouter(SingleLiveEvent.EventObserver target) {this.kind = 1; this.target = target;}

    public ObserverRouter(PremiumFragment target) {
        this.kind = 2;
        this.target = target;
    }

    // case 3
    public ObserverRouter(QuizViewModel viewModel) {
        this.kind = 3;
        this.target = viewModel;
    }

    // case 4
    public ObserverRouter(UpdateActivity updateActivity) {
        this.kind = 4;
        this.target = updateActivity;
    }

    // case 5
    public ObserverRouter (WelcomeFragment fragment) {
        this.kind = 5;
        this.target = fragment;
    }



    @SuppressWarnings("unchecked")
    @Override
    public final void onChanged(Object it) {
        switch (kind) {
            case 0:
                APIResponse response = (APIResponse) it;

                APIResponse.ResponseStatus status = response.getStatus();
                // The status ordinal is mapped through DashFragment.ResponseSwitchMap.statusMap,
                // with a null status counting as -1; only a mapped value of 2 acts, and every
                // other value leaves the dashboard unchanged.
                if ((status == null ? -1 : DashFragment.ResponseSwitchMap.statusMap[status.ordinal()]) == 2) {
                    // When the view model needs an update, an Intent for UpdateActivity goes to b0
                    // and finish is called on U(), and the flag is not read.
                    if (((DashFragment)target).getViewModel().needsUpdate()) {
                        ((DashFragment)target).b0(new Intent(((DashFragment)target).f(), UpdateActivity.class));
                        ((DashFragment)target).U().finish();
                    } else {
                        Flag flag = (Flag) response.getData();
                        // checkNotNull throws if the response carries no Flag, so this status must
                        // come with data.
                        Intrinsics.checkNotNull(flag);

                        if (flag.value) {  // prompt user to login
                            Context context = ((DashFragment)target).U();
                            // Pressing OK on the signed-out dialog is handled by a
                            // PasswordResetListener bound to the dashboard.
                            PasswordResetListener listener = new PasswordResetListener((DashFragment) target);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            String string = context.getResources().getString(R.string.signedout);
                            builder.setTitle(string);
                            string = context.getResources().getString(R.string.signedout_text);
                            builder.setMessage(string);
                            builder.setNeutralButton(android.R.string.ok, listener);
                            builder.show();
                        } else {
                            ((DashFragment)target).updateViews();
                        }

                    }

                }
                break;
            case 1:
                // forward the event only if this observer has not consumed it yet
                SingleLiveEvent.Event event = (SingleLiveEvent.Event<Object>) it;
                // markConsumed is given the target's hashCode, and the value is delivered only
                // when it returns true; a null event is dropped.
                if (event != null && event.markConsumed(((SingleLiveEvent.EventObserver<Object>) target).hashCode())) {
                    Object value = ((SingleLiveEvent.Event<Object>) it).value;
                    ((SingleLiveEvent.EventObserver<Object>) target).onEvent(value);
                }
                break;
            case 2:
                // Each new SkuDetails replaces both the shown price and the click listener, so a
                // purchase uses the latest details.
                SkuDetails skuDetails = (SkuDetails) it;

                ((PremiumFragment)target).priceText.setText(skuDetails.getPrice());
                ((PremiumFragment)target).premiumLayout.setOnClickListener(new PremiumPurchaseClickListener(((PremiumFragment)target), skuDetails));
                break;
            case 3:
                QuizController.RoundStats roundStats = (QuizController.RoundStats) it;

                // Points are uploaded only while the quiz manager is not marked finished; a
                // finished quiz enqueues nothing and leaves the highscore alone.
                if (!((QuizViewModel)target).quizManager.finished) {
                    WorkRequest.Builder builder2 = new OneTimeWorkRequest.Builder(UploadPointsWorker.class);
                    Constraints.Builder constraintsBuilder = new Constraints.Builder();
                    // The upload waits until a network connection exists, so a round finished
                    // offline is sent later.
                    constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                    Constraints constraints = constraintsBuilder.build();
                    builder2.setConstraints(constraints);
                    String newIdToken = ((QuizViewModel)target).preferences.getNewIdToken();
                    int points = ((QuizViewModel)target).quizManager.correctCount;
                    String mode = ((QuizViewModel)target).getQuizMode();
                    String month = ((QuizViewModel)target).quizTitle;

                    // The worker input holds newidtoken, points, mode and month; points is the
                    // correct count and month is the quiz title.
                    HashMap inputmap = new HashMap<>();
                    inputmap.put("newidtoken", newIdToken);
                    inputmap.put("points", points);
                    inputmap.put("mode", mode);
                    inputmap.put("month", month);
                    Data inputData = new Data(inputmap);
                    builder2.setInputData(inputData);
                    builder2.addTag("UploadPointsWorker");
                    OneTimeWorkRequest uploadWork = (OneTimeWorkRequest) builder2.build();
                    WorkManagerImpl.getInstance(((QuizViewModel)target).getApplication()).enqueue(uploadWork);
                    // In endless mode the highscore is replaced only on a strictly higher count:
                    // with 12 stored, 15 correct stores 15, while 12 correct keeps 12.
                    if (Intrinsics.areEqual("endlos", ((QuizViewModel)target).getQuizMode()) && ((QuizViewModel)target).quizManager.correctCount > ((QuizViewModel)target).preferences.getEndlessHighscore()) {
                        ((QuizViewModel)target).preferences.setInt("endloshighighscore", ((QuizViewModel)target).quizManager.correctCount);
                    }
                }
                break;

            case 4:
                UpdateActivity updateActivity = (UpdateActivity) target;
                APIResponse response1;
                response1 = (APIResponse)it;

                // Only a RESPONSE status is handled: the update activity closes once the view
                // model no longer needs an update, and otherwise stays open.
                if (response1.getStatus() == APIResponse.ResponseStatus.RESPONSE) {
                    if (!updateActivity.getViewModel().needsUpdate()) {
                        updateActivity.finish();
                    }
                }

                break;

            case 5:
                // Welcome Fragment
                APIResponse response2 = (APIResponse) it;

                // Ordinal 0 carries a Boolean: true calls finish on U() and false shows the
                // invalid nick dialog. Ordinal 1 shows the no-internet dialog, 2 hides the button
                // with a reveal, and other ordinals are ignored.
                int ordinal = response2.getStatus().ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            ((WelcomeFragment)target).hideButtonWithReveal();
                        }
                    } else {
                        ((WelcomeFragment)target).showNoInternetDialog();
                    }
                } else if ((Boolean) response2.getData()) {
                    ((WelcomeFragment)target).U().finish();
                } else {
                    String editedNick = ((WelcomeFragment)target).inputField.getText().toString();

                    ((WelcomeFragment)target).showInvalidNickDialog();
                }
                break;
        }
    }

}
