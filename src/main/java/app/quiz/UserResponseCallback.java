package app.quiz;

import androidx.lifecycle.t_2;

import com.dalvelix.tmshero.User;

// stores the returned nick on success and posts the result
public final class UserResponseCallback implements x7.d_2<User> {
    public final t_2<Boolean> loginResult;
    public final QuizRepository prefs;

    public UserResponseCallback(t_2<Boolean> loginResult, QuizRepository prefs) {
        this.loginResult = loginResult;
        this.prefs = prefs;
    }

    /**
     * A non-successful HTTP response posts null rather than false, so observers can tell a failed
     * request apart from a rejected login.
     */
    @Override
    public void b(x7.b_2<User> call, x7.z_2<User> response) {
        w.d_2.e(call, "call");
        w.d_2.e(response, "response");
        if (!response.a()) {
            loginResult.j(null);
            return;
        }
        User nickBody = response.b;
        // The body and its success flag are asserted non-null; a successful response without them
        // throws instead of posting.
        w.d_2.c(nickBody);
        Boolean success = nickBody.getSuccess();
        w.d_2.c(success);
        // The nick is stored only when the server reports success.
        if (success) {
            prefs.k("nick", response.b.getNick());
        }
        loginResult.j(response.b.getSuccess());
    }

    @Override
    public void a(x7.b_2<User> call, Throwable t) {
        w.d_2.e(call, "call");
        w.d_2.e(t, "t");
        loginResult.j(null);
    }
}
