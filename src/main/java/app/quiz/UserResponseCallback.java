package app.quiz;

import androidx.lifecycle.MutableLiveData;

import com.dalvelix.tmshero.User;

// stores the returned nick on success and posts the result
public final class UserResponseCallback implements x7.d_2<User> {
    public final MutableLiveData<Boolean> loginResult;
    public final QuizRepository prefs;

    public UserResponseCallback(MutableLiveData<Boolean> loginResult, QuizRepository prefs) {
        this.loginResult = loginResult;
        this.prefs = prefs;
    }

    /**
     * A non-successful HTTP response posts null rather than false, so observers can tell a failed
     * request apart from a rejected login.
     */
    @Override
    public void b(x7.b_2<User> call, x7.z_2<User> response) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(call, "call");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
        if (!response.a()) {
            loginResult.j(null);
            return;
        }
        User nickBody = response.b;
        // The body and its success flag are asserted non-null; a successful response without them
        // throws instead of posting.
        kotlin.jvm.internal.Intrinsics.checkNotNull(nickBody);
        Boolean success = nickBody.getSuccess();
        kotlin.jvm.internal.Intrinsics.checkNotNull(success);
        // The nick is stored only when the server reports success.
        if (success) {
            prefs.k("nick", response.b.getNick());
        }
        loginResult.j(response.b.getSuccess());
    }

    @Override
    public void a(x7.b_2<User> call, Throwable t) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(call, "call");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(t, "t");
        loginResult.j(null);
    }
}
