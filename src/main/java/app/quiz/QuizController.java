/*
 * Runs one quiz session: start sets the mode and number of rounds, and each nextQuestion call
 * builds the next QuizRound from a question bank, the person list or a repository lookup, then
 * starts a fresh countdown in timed modes. Results leave through SingleLiveEvent fields:
 * timeLeftSignal for each question, timeUpSignal from CountdownTask and statsSignal from finish.
 * The static secondsPerQuestion is shared state: a round factory sets it while building its round,
 * and nextQuestion reads it afterwards. start must run before nextQuestion or finish, because both
 * read mode.
 */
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

import util.FieldKindMapper;

public class QuizController {
    public RoundFactory[] endlessRounds = new RoundFactory[0];
    /**
     * Set by start: 20 for the two learning modes, the bank length for the MiniMedAT parts and
     * every other mode, or the number of ids in review; timed and review sessions end once
     * questionIndex reaches it.
     */
    public int totalRounds;
    public String mode;
    public QuizRound currentRound;
    /**
     * Reported by finish and added by saveProgress to the stored correct-answer total.
     */
    public int correctCount;
    /**
     * Round ids in the order asked, one per timed question; RoundStats receives this same list
     * object, so it is not copied.
     */
    public List<Integer> answerIds = new ArrayList<>();
    /**
     * Holds the two-string key createRound builds for each fact question it accepts; a new
     * question whose key is already here is refused.
     */
    public List<Set<String>> seenPairs = new ArrayList<>();
    /**
     * True in a review session (start received question ids). It makes every mode untimed, ends
     * the session at totalRounds and keeps finish from calling saveProgress.
     */
    public boolean finished = false;
    /**
     * CountdownTask posts null here when a question's time runs out.
     */
    public SingleLiveEvent timeUpSignal = new SingleLiveEvent();
    public SingleLiveEvent pendingResult = new SingleLiveEvent();
    /**
     * Receives one RoundStats each time finish runs.
     */
    public SingleLiveEvent<RoundStats> statsSignal = new SingleLiveEvent();
    /**
     * Epoch milliseconds at which a non-review session started; saveProgress records nothing while
     * this is 0.
     */
    public long startTime;
    public QuizRepository repository;
    /**
     * Number of the question being shown, counted from 1: nextQuestion raises it before building
     * the round, so it is 0 before the first question.
     */
    public int questionIndex;
    /**
     * Static, so every controller shares it: factories set 21 (fact), 30 (general), 45 (BMS) or 60
     * (KFF), and the figure branch sets 15. A round that sets nothing, such as Schlauchfiguren,
     * keeps the previous value, which is 90 at first.
     */
    public static int secondsPerQuestion = 90;
    /**
     * Posted once per new question with the time limit in milliseconds, for example 21000 for a
     * fact question.
     */
    public SingleLiveEvent<Integer> timeLeftSignal = new SingleLiveEvent();
    /**
     * Sixteen fact questions; each passes a target field and a display field to createRound, which
     * may return null.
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
    /**
     * Field initializers and instance blocks run in textual order, so the block below overwrites
     * these empty arrays; moving the block above these declarations would reset kffRounds and
     * bmsRounds to empty.
     */
    public RoundFactory[] kffRounds = new RoundFactory[0];
    public RoundFactory[] bmsRounds = new RoundFactory[0];

    // The question banks, filled here: their declarations above start out empty.
    {
        // General questions: the daily quiz and MiniMedAT ask them in order, the endless mode at
        // random.
        endlessRounds = new RoundFactory[]{
                () -> {
                    secondsPerQuestion = 30;
                    // Ids run 1–8 here, 101–105 for BMS and 201–205 for KFF, so an id in answerIds
                    // or RoundInfo shows which bank and question it came from.
                    return createPlainRound(1, "Biologie", "Wo findet die Zellatmung hauptsächlich statt?", "Die Zellatmung läuft größtenteils in den Mitochondrien ab.", "In den Mitochondrien", "Im Zellkern", "In den Ribosomen", "Im Golgi-Apparat", "In den Lysosomen");
                },
                () -> {
                    secondsPerQuestion = 30;
                    return createPlainRound(2, "Chemie", "Welchen pH-Wert hat reines Wasser bei 25 °C?", "Reines Wasser ist neutral: pH 7.", "7", "0", "1", "5", "14");
                },
                () -> {
                    secondsPerQuestion = 30;
                    return createPlainRound(3, "Zahlenfolgen", "2, 4, 8, 16, ?", "Regel: jede Zahl wird verdoppelt.", "32", "18", "24", "30", "64");
                },
                () -> {
                    secondsPerQuestion = 30;
                    return createPlainRound(4, "Physik", "In welcher Einheit wird die Kraft angegeben?", "Die Kraft wird in Newton gemessen (1 N = 1 kg·m/s²).", "Newton", "Joule", "Watt", "Pascal", "Volt");
                },
                () -> {
                    secondsPerQuestion = 30;
                    return createPlainRound(5, "Implikationen", "Alle Ärzte sind Menschen. Einige Menschen sind Sportler. Was folgt daraus?", "Über Ärzte und Sportler lässt sich nichts Sicheres sagen.", "Keine der Aussagen folgt", "Alle Ärzte sind Sportler", "Einige Ärzte sind Sportler", "Kein Arzt ist Sportler", "Alle Sportler sind Ärzte");
                },
                () -> {
                    secondsPerQuestion = 30;
                    return createPlainRound(6, "Mathematik", "Wie viel ist 15 % von 200?", "200 · 0,15 = 30", "30", "15", "20", "25", "35");
                },
                () -> {
                    secondsPerQuestion = 30;
                    return createPlainRound(7, "Biologie", "Wie viele Chromosomen hat eine menschliche Körperzelle?", "Eine Körperzelle ist diploid: 2 · 23 = 46 Chromosomen.", "46", "23", "44", "48", "92");
                },
                () -> {
                    secondsPerQuestion = 30;
                    return createPlainRound(8, "Chemie", "Welches Element hat das Symbol Na?", "Na kommt vom lateinischen Natrium.", "Natrium", "Stickstoff", "Neon", "Nickel", "Kalium");
                }
        };
        // MiniMedAT KFF: number series, implications and word fluency, 60 seconds each.
        kffRounds = new RoundFactory[]{
                () -> {
                    secondsPerQuestion = 60;
                    return createPlainRound(201, "Zahlenfolgen", "3, 6, 5, 10, 9, 18, ?", "Regel: abwechselnd mal 2 und minus 1: 18 - 1 = 17", "17", "16", "19", "36", "20");
                },
                () -> {
                    secondsPerQuestion = 60;
                    return createPlainRound(202, "Zahlenfolgen", "1, 1, 2, 3, 5, 8, ?", "Regel: jede Zahl ist die Summe der beiden vorigen: 5 + 8 = 13", "13", "11", "12", "14", "16");
                },
                () -> {
                    secondsPerQuestion = 60;
                    return createPlainRound(203, "Implikationen", "Alle Vögel haben Federn. Alle Amseln sind Vögel. Was folgt daraus?", "Amseln gehören zu den Vögeln, also haben alle Amseln Federn.", "Alle Amseln haben Federn", "Alle Tiere mit Federn sind Amseln", "Einige Amseln haben keine Federn", "Keine Amsel hat Federn", "Keine der Aussagen folgt");
                },
                () -> {
                    secondsPerQuestion = 60;
                    return createPlainRound(204, "Wortflüssigkeit", "L E Z L E", "Die Buchstaben ergeben ZELLE; es beginnt mit Z.", "Z", "L", "E", "N", "Keine der Antworten ist richtig");
                },
                () -> {
                    secondsPerQuestion = 60;
                    return createPlainRound(205, "Wortflüssigkeit", "R E Z H", "Die Buchstaben ergeben HERZ; es beginnt mit H.", "H", "R", "E", "Z", "Keine der Antworten ist richtig");
                }
        };
        // MiniMedAT BMS: biology, chemistry, physics and mathematics, 45 seconds each.
        bmsRounds = new RoundFactory[]{
                () -> {
                    secondsPerQuestion = 45;
                    return createPlainRound(101, "Biologie", "Welches Organ bildet das Insulin?", "Insulin entsteht in den Beta-Zellen der Bauchspeicheldrüse.", "Die Bauchspeicheldrüse", "Die Leber", "Die Niere", "Die Milz", "Die Schilddrüse");
                },
                () -> {
                    secondsPerQuestion = 45;
                    return createPlainRound(102, "Chemie", "Wie viele Protonen hat ein Kohlenstoffatom?", "Kohlenstoff hat die Ordnungszahl 6.", "6", "4", "8", "12", "14");
                },
                () -> {
                    secondsPerQuestion = 45;
                    return createPlainRound(103, "Physik", "Ein Auto fährt 2 Stunden lang 60 km/h. Wie weit kommt es?", "Weg = Geschwindigkeit · Zeit = 60 km/h · 2 h = 120 km", "120 km", "30 km", "60 km", "62 km", "240 km");
                },
                () -> {
                    secondsPerQuestion = 45;
                    return createPlainRound(104, "Mathematik", "Wie viel ist 3 hoch 4?", "3 · 3 · 3 · 3 = 81", "81", "12", "27", "64", "243");
                },
                () -> {
                    secondsPerQuestion = 45;
                    return createPlainRound(105, "Biologie", "Welche Blutzellen transportieren den Sauerstoff?", "Die roten Blutkörperchen tragen den Sauerstoff am Hämoglobin.", "Die roten Blutkörperchen", "Die weißen Blutkörperchen", "Die Blutplättchen", "Die Lymphozyten", "Die Makrophagen");
                }
        };
    }

    /**
     * Builds a question of the banks above with its correct answer first (tag 0) and four wrong
     * ones, shuffled like the fact questions.
     */
    public static QuizRound createPlainRound(int id, String category, String text, String explanation, String correct, String... wrong) {
        // Only the first four wrong answers are used; fewer than four makes wrong[3] throw
        // ArrayIndexOutOfBoundsException.
        List<Question.Answer> answers = Arrays.asList(
                new Question.Answer(correct, true, 0),
                new Question.Answer(wrong[0], false, 1),
                new Question.Answer(wrong[1], false, 2),
                new Question.Answer(wrong[2], false, 3),
                new Question.Answer(wrong[3], false, 4)
        );
        // Arrays.asList returns a fixed-size list, which shuffle can still reorder because it only
        // swaps elements; each tag keeps the answer's position before the shuffle.
        Collections.shuffle(answers);
        Question question = new Question(text, explanation, answers.get(0), answers.get(1), answers.get(2), answers.get(3), answers.get(4), category);
        // The category also serves as the round title, and id is the value nextQuestion records in
        // answerIds.
        return new QuizRound(question, new RoundInfo(category, id));
    }


    /**
     * Builds one fact question about a random person: displayField chooses the value inserted into
     * questionText, and targetField chooses the value asked for. It returns null when this pair
     * was already asked or either value is missing, so callers must retry. The person list is read
     * from the repository on every call.
     */
    public static QuizRound createRound(QuizController quiz, String questionText, int targetField, int displayField) {
        Question question1;
        List<PersonRecord> people = quiz.repository.getAmList();
        // The pick is made from the whole list; an empty list makes nextInt throw
        // IllegalArgumentException.
        PersonRecord selectedPerson = people.get(new Random().nextInt(people.size()));
        String promptValue = null;
        // Kinds come from FieldKindMapper.toKind. For the age, disease and trait branches, people
        // is narrowed with the filter objects before the distractors are drawn from it.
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

                // Draws random people until four distinct values other than the correct one are
                // found, redrawing on duplicates; the loop only ends if people holds at least four
                // such values. The other branches follow the same pattern.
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

        // The key is an unordered set, so asking a person's job by name and later the name by job
        // both give {person+name, person+job}, and the second question is refused.
        Set<String> uniqueQuiz = new HashSet();
        uniqueQuiz.add(selectedPerson.toString() + promptValue);
        uniqueQuiz.add(selectedPerson.toString() + correctAnswer);

        // promptValue or correctAnswer is null only when toKind returns a kind outside 0–4 or the
        // person's field itself is null.
        if (quiz.seenPairs.contains(uniqueQuiz) || promptValue == null || correctAnswer == null) {
            return null;
        }
        if (distractors.size() < 4) {
            return null;
        }

        // The key is added only once the question will surely be built, so a refused attempt
        // leaves seenPairs unchanged.
        quiz.seenPairs.add(uniqueQuiz);
        // questionText contains one %s, which is filled with the shown value, for example a name.
        String formattedQuestionText = String.format(questionText, promptValue);

        List<Question.Answer> answers = Arrays.asList(
                new Question.Answer(correctAnswer, true, 0),
                new Question.Answer(distractors.get(0), false, 1),
                new Question.Answer(distractors.get(1), false, 2),
                new Question.Answer(distractors.get(2), false, 3),
                new Question.Answer(distractors.get(3), false, 4)
        );
        Collections.shuffle(answers);

        // Fact questions carry no explanation, and all of them share round id 0.
        question1 = new Question(formattedQuestionText, null, answers.get(0), answers.get(1), answers.get(2), answers.get(3), answers.get(4), "Fakten Lernen");
        RoundInfo rInfo = new RoundInfo("Fakten Lernen", 0);
        return new QuizRound(question1, rInfo);
    }

    /**
     * Posts the stats even in review sessions, but saves progress only outside them; afterwards
     * the fact and figure modes call the repository's clearAm or clearFl. mode must already be set
     * by start, or equals throws NullPointerException.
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

    /**
     * Sets up a session of mode {@code which} and asks its first question. The question ids of a
     * finished quiz open it again for review: untimed, with as many rounds as ids, and not counted
     * in the stored totals (startTime stays 0).
     */
    public void start(String which, List<Integer> qids) {
        // start does not reset questionIndex, correctCount, answerIds or seenPairs, so their
        // values carry over if one controller runs a second session.
        this.mode = which;
        // Any non-null list, even an empty one, starts a review; on a fresh controller an empty
        // list gives totalRounds 0, and the first nextQuestion finishes at once.
        this.finished = qids != null;
        switch (which) {
            case "Fakten Lernen":
            case "Figuren Lernen":
                totalRounds = 20;
                break;
            case "minimedatbms":
                totalRounds = bmsRounds.length;
                break;
            case "minimedatkff":
                totalRounds = kffRounds.length;
                break;
            default:
                // Covers endlos, tagesquiz, minimedat and Schlauchfiguren with eight, the size of
                // the general bank; for endlos this is also the bound of the random pick.
                totalRounds = endlessRounds.length;
        }
        if (finished) {
            totalRounds = qids.size();
        } else {
            startTime = Calendar.getInstance().getTimeInMillis();
        }
        // These copies are set only here, so later changes to finished or totalRounds do not reach
        // them.
        reviewMode = finished;
        questionCount = totalRounds;
        quizType = mode;
        nextQuestion();
    }

    /**
     * Ends timed and review sessions once totalRounds questions have been shown; untimed modes
     * outside review, such as endlos and Schlauchfiguren, never end from here. Otherwise it builds
     * the round for mode, publishes it and, in timed modes, starts a new countdown.
     */
    public void nextQuestion() {

        if ((isTimedMode() || finished) && questionIndex >= totalRounds) {
            finish();
            return;
        }
        questionIndex++;
        questionNumber = questionIndex;
        QuizRound round;
        switch (mode) {
            case "endlos":
                // Random pick from the general bank, so questions can repeat.
                round = endlessRounds[new Random().nextInt(totalRounds)].create();
                break;
            case "Fakten Lernen":
                round = null;
                // createRound returns null for a repeated or unusable pair, so this keeps trying
                // random factories until one succeeds; the loop only ends while unasked pairs
                // remain.
                while (round == null) {
                    round = factRounds[new Random().nextInt(factRounds.length)].create();
                }
                break;
            case "Figuren Lernen":
                int targetIndex;
                try {
                    // The repository lookup runs on a new single-thread executor, but get blocks,
                    // so this call still waits for the result; the index returned marks which of
                    // the five areas is correct.
                    targetIndex = (Integer) Executors.newSingleThreadExecutor().submit(new ColumnValueCallable(repository, questionIndex)).get();
                } catch (InterruptedException | ExecutionException e) {
                    throw sneakyThrow(e);
                }
                int flCount = repository.getFlCount();
                // The question text is a code rather than a sentence, for example fl3a7 for
                // flCount 3 and question 7, and the answer order stays fixed, unlike the shuffled
                // banks.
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
                    // The same kind of blocking lookup, called with argument 2. first becomes the
                    // text sf plus first (for example sf12) and the round id, and second selects
                    // the correct view, so 2 marks Betrachtung von Unten.
                    result = (IntPair) Executors.newSingleThreadExecutor().submit(new FactQueryCallable(repository, 2)).get();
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
                // Bank questions come in order and wrap around: with five BMS questions, question
                // 6 asks index (6 - 1) % 5 = 0 again.
                round = bmsRounds[(questionIndex - 1) % bmsRounds.length].create();
                break;
            default:
                // default is written before minimedatkff, but a switch matches case labels
                // regardless of their order, so minimedatkff still uses its own bank.
                round = endlessRounds[(questionIndex - 1) % endlessRounds.length].create();
                break;
            case "minimedatkff":
                round = kffRounds[(questionIndex - 1) % kffRounds.length].create();
        }

        currentRound = round;
        currentEntry = round;
        // Read only after the factory has built the round and set secondsPerQuestion; posting
        // earlier would send the previous question's limit.
        timeLeftSignal.postEvent(secondsPerQuestion * 1000);
        if (isTimedMode()) {
            // Each timed question gets a new thread named TimeLimit, a handler on it and a
            // CountdownTask, which reads these three fields from the controller to reschedule and
            // stop itself.
            timerThread = new HandlerThread("TimeLimit");
            timerThread.start();
            timerHandler = new Handler(timerThread.getLooper());
            // The task starts at secondsPerQuestion · 1000 + 500 ms and loses 500 per run; for a
            // fact question it starts at 21500, and run 44, 21.5 s after the first, finds 0 left
            // and posts time-up.
            timerTask = new CountdownTask(this);
            handlerThread = timerThread;
            handler = timerHandler;
            timerToken = timerTask;
            // The first tick runs at once on the calling thread; later ticks run every 500 ms on
            // the timer thread.
            timerTask.run();
            // Only timed questions add their id, so untimed and review questions never appear in
            // RoundStats.
            answerIds.add(currentRound.info.id);
        }
    }

    /**
     * These belong to the latest timed question; nextQuestion replaces all three for each one.
     */
    public HandlerThread timerThread;
    public Handler timerHandler;
    public Runnable timerTask;

    // The same fields under the names the quiz screen and view model use; start and nextQuestion
    // keep them in step.
    public boolean reviewMode;
    public int questionCount;
    public int questionNumber;
    public String quizType;
    public QuizRound currentEntry;
    public HandlerThread handlerThread;
    public Handler handler;
    public Runnable timerToken;
    /**
     * Each alias copies its event reference once, at construction, after the original's
     * initializer above has run; reassigning an original later would not move its alias.
     */
    public SingleLiveEvent answeredEvent = pendingResult;
    public SingleLiveEvent answerProcessed = pendingResult;
    public SingleLiveEvent<Integer> nextQuestionEvent = timeLeftSignal;
    public SingleLiveEvent timesUpEvent = timeUpSignal;
    public SingleLiveEvent<RoundStats> quizFinishedEvent = statsSignal;

    /**
     * Turns false once CountdownTask has quit the latest timer thread and that thread's looper has
     * ended; it is also false if no timed question was shown.
     */
    public boolean isTimerRunning() {
        return timerThread != null && timerThread.isAlive();
    }

    public void finishQuiz() {
        finish();
    }

    public int getFragenCount() {
        return totalRounds;
    }

    public Boolean regMode() {
        return isTimedMode();
    }
    /**
     * Review sessions are never timed, and endlos and Schlauchfiguren are untimed in every case.
     */
    public Boolean isTimedMode() {
        return ("tagesquiz".equals(mode) || "minimedat".equals(mode) || "minimedatbms".equals(mode) || "minimedatkff".equals(mode) || "Fakten Lernen".equals(mode) || "Figuren Lernen".equals(mode)) && !finished;
    }

    /**
     * Adds the session to three stored totals; the default of 1 answered question and the scaling
     * below are applied before questionIndex and correctCount are added.
     */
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
        // The cast to T is erased at run time, so the original exception is thrown unchanged;
        // callers write throw sneakyThrow(e) so the compiler sees that path end.
        throw (T) thrown;
    }

    /**
     * create may set secondsPerQuestion and may return null, as fact rounds do; nextQuestion
     * retries null results only for Fakten Lernen.
     */
    public interface RoundFactory {
        QuizRound create();
    }

    public static class QuizRound {
        public Question question;
        public RoundInfo info;

        public QuizRound(Question n, RoundInfo rInfo) {
            this.question = n;
            this.info = rInfo;
            // solvedReturn refers to the same object as info; reassigning either field later
            // leaves the other unchanged.
            this.solvedReturn = rInfo;
        }

        /** The same round info, under the name the quiz screen uses. */
        public RoundInfo solvedReturn;
    }

    public static class RoundInfo {
        /**
         * The question's id in its bank: 0 for fact questions, flCount for Figuren Lernen and the
         * sf number for Schlauchfiguren.
         */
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
            // The aliases hold the same Integer and list references as correct, total and
            // answerIds.
            this.points = correct;
            this.maxQuestions = total;
            this.questionIds = answerIds;
        }

        /** The same values under the names the quiz screen reads: answerIds are question ids. */
        public Integer points;
        public Integer maxQuestions;
        public List<Integer> questionIds;
    }

    /**
     * Any IOException thrown by QuizRepository's constructor passes on to the caller.
     */
    public QuizController(Application app) throws IOException {
        app.getApplicationContext();
        this.repository = new QuizRepository(app);
    }
}
