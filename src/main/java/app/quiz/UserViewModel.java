/*
 * Holds state for the welcome screens: three MediatorLiveData slots for user, login and update
 * replies, and one QuizRepository built from the application and kept under both repository
 * fields. BooleanResponseHandler posts into loginResult, and getNewEmail reads stored preferences.
 */
package app.quiz;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.User;

import java.io.IOException;

public final class UserViewModel extends AndroidViewModel {
    public final MediatorLiveData<APIResponse<User>> userResult;
    public Application app;
    public final QuizRepository repository;
    /** The same repository under the name the welcome screens read. */
    public final AppRepository appRepository;
    public final MediatorLiveData<APIResponse<Boolean>> loginResult;
    public String lastEmail;
    public final MediatorLiveData<APIResponse<Boolean>> updateResult;
    /** The activity's "startedfor" extra: the step the first welcome screen shows. */
    public String startedFor;

    public UserViewModel(Application mApplication) throws IOException {
        super(mApplication);
        this.app = mApplication;
        this.userResult = new MediatorLiveData<>();
        this.loginResult = new MediatorLiveData<>();
        this.updateResult = new MediatorLiveData<>();
        this.repository = new QuizRepository(this.app);
        this.appRepository = this.repository;
    }

    /**
     * Reads the newemail preference straight from repository.prefs and returns an empty string
     * when it was never stored.
     */
    public final String getNewEmail() {
        return String.valueOf(this.repository.prefs.getString("newemail", ""));
    }
}
