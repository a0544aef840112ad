/*
 * Activity-wide state for one quiz run. It owns a QuizController, keeps the mode and title passed
 * to start, and exposes the controller's events as its own SingleLiveEvents so screens observe the
 * view model rather than the controller. The constructor wires each new event to its controller
 * counterpart through observeWith and builds the AppRepository last.
 */
package app.quiz;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class QuizViewModel extends AndroidViewModel {

  public final QuizController mQuizManager;
  /** The same controller, under the name the activity and the observers use. */
  public final QuizController quizManager;
  public final AppRepository preferences;
  public final SingleLiveEvent<Object> answeredEvent;
  public final SingleLiveEvent<Integer> nextQuestionEvent;
  public final SingleLiveEvent<Object> timesUpEvent;
  public final SingleLiveEvent<QuizController.RoundStats> quizFinishedEvent;
  /** The finished and time-up events, under the names the quiz fragment uses. */
  public final SingleLiveEvent<QuizController.RoundStats> submitEvent;
  public final SingleLiveEvent<Object> answerEvent;
  public String quizMode;
  public String quizTitle;
  public List<Integer> selectedIndices;

  public QuizViewModel(Application application)
      throws IOException {
    super(application);
    Intrinsics.checkNotNullParameter(application, "application");
    this.mQuizManager = new QuizController(application);
    this.quizManager = this.mQuizManager;
    this.quizTitle = "";
    this.selectedIndices = (new ArrayList<>());
    // Each event is bound to the controller's matching event; the not-null check fails at
    // construction if the controller has not created that event.
    SingleLiveEvent answeredEvent = new SingleLiveEvent();
    SingleLiveEvent source = this.mQuizManager.answeredEvent;
    Intrinsics.checkNotNullExpressionValue(source, "mQuizManager.answeredEvent");
    answeredEvent.observeWith(source, null);
    this.answeredEvent = (SingleLiveEvent<Object>) answeredEvent;
    SingleLiveEvent nextQuestionEvent = new SingleLiveEvent();
    source = this.mQuizManager.nextQuestionEvent;
    Intrinsics.checkNotNullExpressionValue(source, "mQuizManager.nextQuestionEvent");
    nextQuestionEvent.observeWith(source, null);
    this.nextQuestionEvent = (SingleLiveEvent<Integer>) nextQuestionEvent;
    SingleLiveEvent timesUpEvent = new SingleLiveEvent();
    source = this.mQuizManager.timesUpEvent;
    Intrinsics.checkNotNullExpressionValue(source, "mQuizManager.timesUpEvent");
    timesUpEvent.observeWith(source, null);
    this.timesUpEvent = timesUpEvent;
    SingleLiveEvent quizFinishedEvent = new SingleLiveEvent();
    SingleLiveEvent finishedSource = this.mQuizManager.quizFinishedEvent;
    Intrinsics.checkNotNullExpressionValue(finishedSource, "mQuizManager.quizFinishedEvent");
    // Unlike the other three, the finished event is bound with an ObserverRouter holding this view
    // model rather than null.
    quizFinishedEvent.observeWith(finishedSource, new ObserverRouter(this));
    this.quizFinishedEvent = (SingleLiveEvent<QuizController.RoundStats>) quizFinishedEvent;
    this.submitEvent = this.quizFinishedEvent;
    this.answerEvent = this.timesUpEvent;
    this.preferences = new AppRepository(application);
  }

  /**
   * quizMode stays null until start runs, so reading the mode earlier throws the Kotlin
   * uninitialized-property error.
   */
  public final String getQuizMode() {
    String mode = this.quizMode;
    if (mode == null) {
      Intrinsics.throwUninitializedPropertyAccessException("quizMode");
      throw null;
    }

    return mode;
  }

  /**
   * Indicates whether the quiz manager runs in regular mode
   */
  public final boolean isRegMode() {
    // regMode returns a boxed Boolean; a null fails this check before the unboxing on return.
    Boolean regMode = this.mQuizManager.regMode();
    Intrinsics.checkNotNullExpressionValue(regMode, "mQuizManager.regMode()");
    return regMode;
  }

  /**
   * Starts a quiz of mode {@code which}; the question ids of a finished quiz ({@code qids}) open it
   * again for review.
   */
  public final void start(String which, String quizName, String cat, List<Integer> qids) {
    // Mode and title are stored before the controller starts, so they are already set while it
    // runs its start.
    this.quizMode = which;
    this.quizTitle = quizName;
    this.mQuizManager.start(which, qids);
  }

  public final String getQuizType() {
    return getQuizMode();
  }

  /** True when the quiz ends after a fixed number of questions. */
  public final boolean hasQuestionLimit() {
    // For example, a quiz outside regular mode reports a limit only once the controller's finished
    // flag is set.
    return isRegMode() || this.mQuizManager.finished;
  }

}
