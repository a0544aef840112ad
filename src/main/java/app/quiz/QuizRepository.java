package app.quiz;

import android.app.Application;

import java.io.IOException;

/**
 * The app repository under the name the quiz controller and the account view model use; it adds
 * nothing to {@link AppRepository}.
 */
public class QuizRepository extends AppRepository {

    /**
     * Passes on the IOException that AppRepository's constructor declares.
     */
    public QuizRepository(Application application) throws IOException {
        super(application);
    }
}
