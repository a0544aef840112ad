package app.quiz;

/**
 * A question with five answers and an optional explanation.
 */
public final class Question {
  /**
   * The only mutable field; the question text can be replaced after construction.
   */
  public java.lang.String question;

  public final java.lang.String hint;

  public final app.quiz.Question.Answer firstAnswer;

  public final app.quiz.Question.Answer secondAnswer;

  public final app.quiz.Question.Answer thirdAnswer;

  public final app.quiz.Question.Answer fourthAnswer;

  public final app.quiz.Question.Answer fifthAnswer;

  public final java.lang.String explanation;

  /**
   * The question under the names the quiz screen reads: the text it shows (and may shuffle), the
   * category (the last constructor argument) and the five answers.
   */
  public java.lang.String text;

  public final java.lang.String category;

  public final Answer answerA;

  public final Answer answerB;

  public final Answer answerC;

  public final Answer answerD;

  public final Answer answerE;

  /**
   * An answer text, whether it is correct, and its points.
   */
  public static final class Answer {
    public final java.lang.String text;

    public final boolean correct;

    /**
     * Points awarded for this answer, separate from whether it is correct.
     */
    public final int points;

    /** The same tag, under the name the quiz screen compares. */
    public final int id;

    public Answer(final java.lang.String answer, final boolean correct, final int points) {
      this.text = answer;
      this.correct = correct;
      this.points = points;
      this.id = points;
    }
  }

  public Question(final java.lang.String questionName, final java.lang.String filter,
    final app.quiz.Question.Answer answer1, final Answer answer2, final Answer answer3,
    final Answer answer4, final Answer answer5, final java.lang.String result) {
  this.question = questionName;
  // Always null; the filter argument is stored as the explanation below.
  this.hint = null;
  this.firstAnswer = answer1;
  this.secondAnswer = answer2;
  this.thirdAnswer = answer3;
  this.fourthAnswer = answer4;
  this.fifthAnswer = answer5;
  this.explanation = filter;
  this.text = questionName;
  this.category = result;
  this.answerA = answer1;
  this.answerB = answer2;
  this.answerC = answer3;
  this.answerD = answer4;
  this.answerE = answer5;
  }
}
