package app.quiz;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import mapping.FieldKindMapper;

/**
 * Drives one quiz session: builds each round for the current mode, runs the per-question
 * countdown, and on finish publishes stats and adds the session to stored totals.
 */
public class QuizController {
    public RoundFactory[] endlessRounds = new RoundFactory[0];
    public int totalRounds;
    public String mode;
    public QuizRound currentRound;
    public int correctCount;
    public List<Integer> answerIds = new ArrayList<>();
    public List<Set<String>> seenPairs = new ArrayList<>();
    public boolean finished = false;
    public SingleLiveEvent timeUpSignal = new SingleLiveEvent();
    public SingleLiveEvent pendingResult = new SingleLiveEvent();
    public SingleLiveEvent<RoundStats> statsSignal = new SingleLiveEvent();
    public long startTime;
    public QuizRepository repository;
    public int questionIndex;
    /**
     * Static and shared by every controller; round factories and the Figuren mode overwrite it
     * before a round, and CountdownTask reads it when constructed, so the value at that moment
     * sets the time limit.
     */
    public static int secondsPerQuestion = 90;
    public SingleLiveEvent<Integer> timeLeftSignal = new SingleLiveEvent();
    /**
     * Sixteen fact question templates; each pairs a target field (second number) with the field
     * shown in the prompt (third number), and sets a 21-second limit before building.
     */
    public RoundFactory[] factRounds = new RoundFactory[]{
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welches Alter hat die Person mit dem Namen %s?", 3, 1);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welchen Beruf hat die Person mit dem Namen %s?", 2, 1);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welche Eigenschaft hat die Person mit dem Namen %s?", 5, 1);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welche Krankheit hat die Person mit dem Namen %s?", 4, 1);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welchen Namen hat die Person, die als %s arbeitet?", 1, 2);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welches Alter hat die Person, die als %s arbeitet?", 3, 2);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welche Eigenschaft hat die Person, die als %s arbeitet?", 5, 2);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welche Krankheit hat die Person, die als %s arbeitet?", 4, 2);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welchen Namen hat die Person mit der Eigenschaft %s?", 1, 5);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welches Alter hat die Person mit der Eigenschaft %s?", 3, 5);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welchen Beruf hat die Person mit der Eigenschaft %s?", 2, 5);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welche Krankheit hat die Person mit der Eigenschaft %s?", 4, 5);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welchen Namen hat die Person mit der Diagnose %s?", 1, 4);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welches Alter hat die Person mit der Diagnose %s?", 3, 4);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welchen Beruf hat die Person mit der Diagnose %s?", 2, 4);
            },
            () -> {
                secondsPerQuestion = 21;
                return createRound(this, "Welche Eigenschaft hat die Person mit der Diagnose %s?", 5, 4);
            }
    };
    public RoundFactory[] kffRounds = new RoundFactory[0];
    public RoundFactory[] bmsRounds = new RoundFactory[0];

    /**
     * Builds a five-option question about one random person; returns null when the prompt or
     * answer is missing or this person/prompt/answer pairing was already asked, so callers must
     * retry.
     */
    public static QuizRound createRound(QuizController quiz, String questionText, int targetField, int displayField) {
        Question question1;
        List<PersonRecord> people = quiz.repository.getAmList();
        // Throws if the list is empty, since nextInt requires a positive bound.
        PersonRecord selectedPerson = people.get(new Random().nextInt(people.size()));
        String promptValue = null;
        // The raw field number is mapped to a kind first; the case labels below are kinds, not the
        // numbers passed in by the templates.
        switch (FieldKindMapper.toKind(displayField)) {
            case 0: // Name
                promptValue = selectedPerson.name;
                break;
            case 1: // Beruf
                promptValue = selectedPerson.job;
                break;
            case 2: // Alter
                int age = selectedPerson.age;
                promptValue = String.valueOf(age);
                final int ageF = age;
                // For age, trait and disease prompts the pool from which distractors are drawn is
                // narrowed by a filter built from the prompt value.
                people = people.stream().filter(new QuizItemIdFilter(ageF)).collect(Collectors.toList());
                break;
            case 3: // Krankheit
                String krankheit = selectedPerson.disease;
                promptValue = krankheit;
                final String krankF = krankheit;
                people = people.stream().filter(new QuizItemFilter(krankF, 0)).collect(Collectors.toList());
                break;
            case 4: // Eigenschaft
                promptValue = selectedPerson.trait;
                people = people.stream().filter(new QuizItemFilter(promptValue, 1)).collect(Collectors.toList());
                break;
        }

        List<String> distractors = new ArrayList<>();
        String correctAnswer = null;
        switch (FieldKindMapper.toKind(targetField)) {
            case 0: // Name
                correctAnswer = selectedPerson.name;

                // Loops until four distinct wrong answers are found; if the pool holds fewer than
                // four distinct values other than the correct one, this never ends, so the size
                // check further down is never reached in that case.
                while (distractors.size() < 4) {
                    PersonRecord randomPerson = people.get(new Random().nextInt(people.size()));
                    String candidate = randomPerson.name;
                    if (!distractors.contains(candidate) && !candidate.equals(correctAnswer)) {
                        distractors.add(candidate);
                    }
                }
                break;
            case 1: // Beruf
                correctAnswer = selectedPerson.job;
                while (distractors.size() < 4) {
                    PersonRecord randomPerson = (PersonRecord) people.get(new Random().nextInt(people.size()));
                    String candidate = randomPerson.job;
                    if (!distractors.contains(candidate) && !candidate.equals(correctAnswer)) {
                        distractors.add(candidate);
                    }
                }
                break;
            case 2: // Alter
                correctAnswer = String.valueOf(selectedPerson.age);
                while (distractors.size() < 4) {
                    PersonRecord record = (PersonRecord) people.get(new Random().nextInt(people.size()));
                    String age_ = String.valueOf(record.age);
                    if (!distractors.contains(age_) && !age_.equals(correctAnswer) && !age_.equals(correctAnswer)) {
                        distractors.add(age_);
                    }
                }
                break;
            case 3: // Krankheit
                correctAnswer = selectedPerson.disease;
                while (distractors.size() < 4) {
                    PersonRecord randomPerson = (PersonRecord) people.get(new Random().nextInt(people.size()));
                    String candidate = randomPerson.disease;
                    if (!distractors.contains(candidate) && !candidate.equals(correctAnswer)) {
                        distractors.add(candidate);
                    }
                }
                break;
            case 4: // Eigenschaft
                correctAnswer = selectedPerson.trait;
                while (distractors.size() < 4) {
                    String candidate = ((PersonRecord) people.get(new Random().nextInt(people.size()))).trait;
                    if (!distractors.contains(candidate) && !candidate.equals(correctAnswer)) {
                        distractors.add(candidate);
                    }
                }
                break;
        }

        // Keyed on the person plus prompt value and person plus answer, so a repeat of the same
        // pairing is detected regardless of insertion order.
        Set<String> uniqueQuiz = new HashSet();
        uniqueQuiz.add(selectedPerson.toString() + promptValue);
        uniqueQuiz.add(selectedPerson.toString() + correctAnswer);

        // Seen-check and null checks run before registering, so a rejected round leaves seenPairs
        // unchanged.
        if (quiz.seenPairs.contains(uniqueQuiz) || promptValue == null || correctAnswer == null) {
            return null;
        }
        if (distractors.size() < 4) {
            return null;
        }

        quiz.seenPairs.add(uniqueQuiz);
        String formattedQuestionText = String.format(questionText, promptValue);

        List<Question.Answer> answers = Arrays.asList(
                new Question.Answer(correctAnswer, true, 0),
                new Question.Answer(distractors.get(0), false, 1),
                new Question.Answer(distractors.get(1), false, 2),
                new Question.Answer(distractors.get(2), false, 3),
                new Question.Answer(distractors.get(3), false, 4)
        );
        // Arrays.asList is fixed-size but allows in-place shuffle; the correct answer keeps its
        // index 0 tag wherever it lands.
        Collections.shuffle(answers);

        question1 = new Question(formattedQuestionText, null, answers.get(0), answers.get(1), answers.get(2), answers.get(3), answers.get(4), "Fakten Lernen");
        RoundInfo rInfo = new RoundInfo("Fakten Lernen", 0);
        return new QuizRound(question1, rInfo);
    }

    /**
     * Stats are posted on every call; progress is saved only while the session is not marked
     * finished.
     */
    public void finish() {
        this.statsSignal.postEvent(new RoundStats(this.correctCount, this.totalRounds, this.answerIds));
        if (!this.finished) {
            saveProgress();
        }

        if (this.mode.equals("Fakten Lernen")) {
            this.repository.clearAm();
        }

        if (this.mode.equals("Figuren Lernen")) {
            this.repository.clearFl();
        }

    }

    public void nextQuestion() {

        // Only timed modes, or a finished session, end after totalRounds; otherwise rounds
        // continue indefinitely.
        if ((isTimedMode() || finished) && questionIndex >= totalRounds) {
            finish();
            return;
        }
        // Incremented before building, so index-based modes read questionIndex - 1 as a zero-based
        // slot.
        questionIndex++;
        QuizRound round;
        switch (mode) {
            case "endlos":
                round = endlessRounds[new Random().nextInt(totalRounds)].create();
                break;
            case "Fakten Lernen":
                round = null;
                // Retries until a template yields a non-null round; if every pairing has been
                // used, this loops forever.
                while (round == null) {
                    round = factRounds[new Random().nextInt(factRounds.length)].create();
                }
                break;
            case "Figuren Lernen":
                int targetIndex;
                try {
                    // Blocks this thread until the background lookup of the correct option index
                    // returns; a failure is rethrown unchecked.
                    targetIndex = Executors.newSingleThreadExecutor().submit(new ColumnValueCallable(repository, questionIndex)).get().intValue();
                } catch (InterruptedException | ExecutionException e) {
                    throw sneakyThrow(e);
                }
                int flCount = repository.getFlCount();
                // Question text is a resource-style key built from the figure count and question
                // number, e.g. fl3a7.
                String qText = "fl" + flCount + "a" + questionIndex;
                List<Question.Answer> options = Arrays.asList(
                        new Question.Answer("Fläche A", targetIndex == 0, 0),
                        new Question.Answer("Fläche B", targetIndex == 1, 1),
                        new Question.Answer("Fläche C", targetIndex == 2, 2),
                        new Question.Answer("Fläche D", targetIndex == 3, 3),
                        new Question.Answer("Fläche E", targetIndex == 4, 4)
                );

                secondsPerQuestion = 15;
                Question question = new Question(qText, null, options.get(0), options.get(1), options.get(2), options.get(3), options.get(4), "Figuren Lernen");
                round = new QuizRound(question, new RoundInfo("Figuren Lernen", flCount));
                break;
            case "Schlauchfiguren":
                IntPair result;
                try {
                    result = Executors.newSingleThreadExecutor().submit(new FactQueryCallable(repository, 2)).get();
                } catch (InterruptedException | ExecutionException e) {
                    throw sneakyThrow(e);
                }
                String sfQuestion = "sf" + result.first;
                List<Question.Answer> sfAnswers = Arrays.asList(
                        new Question.Answer("Betrachtung von Rechts", result.second == 0, 0),
                        new Question.Answer("Betrachtung von Links", result.second == 1, 1),
                        new Question.Answer("Betrachtung von Unten", result.second == 2, 2),
                        new Question.Answer("Betrachtung von Oben", result.second == 3, 3),
                        new Question.Answer("Betrachtung von Hinten", result.second == 4, 4)
                );
                Question sfQuestionObj = new Question(sfQuestion, null, sfAnswers.get(0), sfAnswers.get(1), sfAnswers.get(2), sfAnswers.get(3), sfAnswers.get(4), "Schlauchfiguren");
                round = new QuizRound(sfQuestionObj, new RoundInfo("Schlauchfiguren", result.first));
                break;
            case "minimedatbms":
                // Index wraps on endlessRounds' length, not bmsRounds'; with empty endless arrays
                // this divides by zero.
                round = bmsRounds[(questionIndex - 1) % endlessRounds.length].create();
                break;
            default:
                round = endlessRounds[(questionIndex - 1) % endlessRounds.length].create();
                break;
            case "minimedatkff":
                round = kffRounds[(questionIndex - 1) % endlessRounds.length].create();
        }

        currentRound = round;
        // Reported in milliseconds, e.g. 21 seconds becomes 21000.
        timeLeftSignal.postEvent(secondsPerQuestion * 1000);
        // Each timed question starts a new timer thread; the id is recorded only for timed rounds.
        if (isTimedMode()) {
            timerThread = new HandlerThread("TimeLimit");
            timerThread.start();
            timerHandler = new Handler(timerThread.getLooper());
            timerTask = new CountdownTask(this);
            timerTask.run();
            answerIds.add(currentRound.info.id);
        }
    }

    public HandlerThread timerThread;
    public Handler timerHandler;
    public Runnable timerTask;
    /**
     * Returns false once finished, so nextQuestion stops starting timers and finish skips nothing
     * in mode checks.
     */
    public Boolean isTimedMode() {
        return ("tagesquiz".equals(mode) || "minimedat".equals(mode) || "minimedatbms".equals(mode) || "minimedatkff".equals(mode) || "Fakten Lernen".equals(mode) || "Figuren Lernen".equals(mode)) && !finished;
    }

    public void saveProgress() {
        if (this.startTime > 0L) {
            QuizRepository repo = this.repository;
            int answered = repo.prefs.getInt("questionsanswered", 1);
            int correct = repo.prefs.getInt("correctanswers", 0);
            // Totals above 100 answered questions are scaled down by ten
            if (answered > 100) {
                answered /= 10;
                correct /= 10;
            }
            repo.putInt("questionsanswered", answered + this.questionIndex);
            repo.putInt("correctanswers", correct + this.correctCount);
            // Elapsed seconds, counting at most two minutes per question
            int seconds = Math.min((int) (Calendar.getInstance().getTime().getTime() - this.startTime) / 1000, this.questionIndex * 120);
            this.repository.putInt("trainingstime", this.repository.prefs.getInt("trainingstime", 0) + seconds);
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface RoundFactory {
        QuizRound create();
    }

    public static class QuizRound {
        public Question question;
        public RoundInfo info;

        public QuizRound(Question n, RoundInfo rInfo) {
            this.question = n;
            this.info = rInfo;
        }
    }

    public static class RoundInfo {
        public int id;
        public String title;

        public RoundInfo(String title, int id) {
            this.id = id;
            this.title = title;
        }
    }

    public static class RoundStats {
        public Integer correct;
        public Integer total;
        public List<Integer> answerIds;

        public RoundStats(Integer correct, Integer total, List<Integer> answerIds) {
            this.correct = correct;
            this.total = total;
            this.answerIds = answerIds;
        }
    }

    public QuizController(Application app) throws IOException {
        app.getApplicationContext();
        this.repository = new QuizRepository(app);
    }
}
