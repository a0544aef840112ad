package app.quiz;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.s_2;

import com.dalvelix.tmshero.APIResponse;
import com.dalvelix.tmshero.User;

import java.io.IOException;

/**
 * Holds login, user and update results; builds its own repository, which can throw IOException.
 */
public final class UserViewModel extends AndroidViewModel {
    public final s_2<APIResponse<User>> userResult;
    public Application app;
    public final QuizRepository repository;
    public final s_2<APIResponse<Boolean>> loginResult;
    public String lastEmail;
    public final s_2<APIResponse<Boolean>> updateResult;

    public UserViewModel(Application mApplication) throws IOException {
        super(mApplication);
        this.app = mApplication;
        this.userResult = new s_2<>();
        this.loginResult = new s_2<>();
        this.updateResult = new s_2<>();
        new s_2<>();
        this.repository = new QuizRepository(this.app);
    }

    public final String getNewEmail() {
        // Defaults to an empty string when no new email is stored.
        return String.valueOf(this.repository.prefs.getString("newemail", ""));
    }
}
