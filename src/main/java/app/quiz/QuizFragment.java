/*
 * Builds one quiz question screen. onCreateView inflates the layout, takes the current question
 * from the activity-scoped view model, picks the advance control and backgrounds by quiz type, and
 * renders question and answers by category as text, MathView markup or a zoomable drawable.
 * showCorrectAnswer, given the clicked button, reveals the correct answer, calls showExplanation
 * to slide answers and offer the explanation toggle, wires the advance control, then calls
 * registerAnswer to update the shared controller. Public fields let the listener classes given
 * this fragment reach its views and duration. In review mode the stored answer is replayed by
 * clicking its button after the first layout.
 */
package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.divyanshu.draw.widget.DrawView;
import com.dalvelix.tmshero.ErgebnisActivity;
import com.dalvelix.tmshero.R;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class QuizFragment extends Fragment {

    public static final int ZERO = 0;

    public QuizViewModel viewModel;
    public TextView questionText;
    public MathView questionMath;
    public ImageView questionImage;
    public TextView questionTitle;
    public TextView answerTextA;
    public TextView answerTextB;
    public TextView answerTextC;
    public TextView answerTextD;
    public TextView answerTextE;
    public MathView answerMathA;
    public MathView answerMathB;
    public MathView answerMathC;
    public MathView answerMathD;
    public MathView answerMathE;
    public ConstraintLayout answerButtonA;
    public ConstraintLayout answerButtonB;
    public ConstraintLayout answerButtonC;
    public ConstraintLayout answerButtonD;
    public ConstraintLayout answerButtonE;
    public FrameLayout answerFrameA;
    public FrameLayout answerFrameB;
    public FrameLayout answerFrameC;
    public FrameLayout answerFrameD;
    public FrameLayout answerFrameE;
    public Button nextButton;
    public ImageButton cloudButton;
    public ImageButton reshuffleButton;
    public ImageButton openSketchButton;
    public ImageButton clearSketchButton;
    public ImageButton closeSketchButton;
    public ConstraintLayout tagesquizNext;
    public ProgressBar tagesquizProgress;
    public TextView tagesquizNextText;
    public DrawView sketchpad;
    public DrawView drawImage;
    public TextView sketchLabel;
    /**
     * The zoom-in set last started by the question image's click handler; it is cancelled before a
     * new zoom starts.
     */
    public Animator currentAnimator;
    /**
     * Platform short animation time, read in onCreateView and used by every AnimatorSet started
     * here and by ExplanationToggleListener.
     */
    public int shortAnimationDuration;
    /** The same duration, under the name the zoom-back listener uses. */
    public int animDuration;
    /**
     * Inflated root; listener classes given this fragment, such as ExplanationToggleListener, look
     * views up through it.
     */
    public View rootView;

    /**
     * Taken from the controller's current entry in onCreateView; the reshuffle button rewrites its
     * text in place.
     */
    public Question question;

    /**
     * Outside review mode, opens ErgebnisActivity with the quiz type, points, question count,
     * question ids and selected answer indices as extras. In every mode it then finishes the
     * hosting activity, so review mode simply closes.
     */
    public static void openResults(final QuizFragment quizFragment, QuizController.RoundStats roundStats) {
        if (!quizFragment.viewModel.mQuizManager.reviewMode) {
            quizFragment.startActivity(
                    new Intent(quizFragment.requireActivity(), ErgebnisActivity.class)
                            .putExtra("welchesquiz", quizFragment.viewModel.getQuizType())
                            .putExtra("ergebnispunkte", roundStats.points)
                            .putExtra("maxfragen", roundStats.maxQuestions)
                            .putExtra("qids", new ArrayList<>(roundStats.questionIds))
                            .putExtra("aids", new ArrayList<>(quizFragment.viewModel.selectedIndices)));
        }
        quizFragment.requireActivity().finish();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_quiz, container, false);
        // Scoped to the activity, so this fragment shares the view model, its controller and
        // selectedIndices with everything else in that activity.
        this.viewModel = new ViewModelProvider(requireActivity()).get(QuizViewModel.class);
        this.question = this.viewModel.mQuizManager.currentEntry.question;
        final ConstraintLayout questionLayout;

        this.viewModel.submitEvent.observe(this, new QuizSubmitListener(this));
        this.viewModel.answerEvent.observe(this, new QuizAnswerListener(this));
        questionLayout = this.rootView.findViewById(R.id.question_constraint);
        this.questionText = this.rootView.findViewById(R.id.quiz_question);
        this.questionMath = this.rootView.findViewById(R.id.quiz_bmsquestion);
        this.questionImage = this.rootView.findViewById(R.id.quiz_imagequestion);
        this.questionTitle = this.rootView.findViewById(R.id.quiz_questiontitle);
        this.answerTextA = this.rootView.findViewById(R.id.quiz_firstanswer);
        this.answerTextB = this.rootView.findViewById(R.id.quiz_secondanswer);
        this.answerTextC = this.rootView.findViewById(R.id.quiz_thirdanswer);
        this.answerTextD = this.rootView.findViewById(R.id.quiz_fourthanswer);
        this.answerTextE = this.rootView.findViewById(R.id.quiz_fifthanswer);
        this.answerMathA = this.rootView.findViewById(R.id.quiz_bmsfirstanswer);
        this.answerMathB = this.rootView.findViewById(R.id.quiz_bmssecondanswer);
        this.answerMathC = this.rootView.findViewById(R.id.quiz_bmsthirdanswer);
        this.answerMathD = this.rootView.findViewById(R.id.quiz_bmsfourthanswer);
        this.answerMathE = this.rootView.findViewById(R.id.quiz_bmsfifthanswer);
        this.cloudButton = this.rootView.findViewById(R.id.wf_cloud);
        this.reshuffleButton = this.rootView.findViewById(R.id.wf_reshuffle);
        this.openSketchButton = this.rootView.findViewById(R.id.openSketch);
        this.clearSketchButton = this.rootView.findViewById(R.id.clearSketch);
        this.closeSketchButton = this.rootView.findViewById(R.id.closeSketch);
        this.sketchpad = this.rootView.findViewById(R.id.sketchpad);
        this.drawImage = this.rootView.findViewById(R.id.drawImage);
        this.sketchLabel = this.rootView.findViewById(R.id.sketch);
        // Quiz type picks the advance control and the question backgrounds. Only "tagesquiz" looks
        // up the countdown views, so tagesquizNext, tagesquizProgress and tagesquizNextText stay
        // null for the other types.
        switch (this.viewModel.getQuizType()) {
            case "tagesquiz":
                this.tagesquizNext = this.rootView.findViewById(R.id.quiz_tagesquiz_weiter);
                this.nextButton = this.rootView.findViewById(R.id.quiz_tq_loesungen_weiter);
                this.tagesquizNextText = this.rootView.findViewById(R.id.quiz_tagesquiz_weiter_text);
                this.tagesquizProgress = this.rootView.findViewById(R.id.quiz_tagesquiz_weiter_progressbar);
                questionLayout.setBackground(getResources().getDrawable(R.drawable.quiz_question_background_tagesquiz, null));
                this.questionTitle.setBackground(getResources().getDrawable(R.drawable.quiz_question_title_background_tagesquiz, null));
                this.drawImage.setVisibility(View.GONE);
                break;
            case "endlos":
                this.nextButton = this.rootView.findViewById(R.id.quiz_endlos_weiter);
                questionLayout.setBackground(getResources().getDrawable(R.drawable.quiz_question_background_endlos, null));
                this.questionTitle.setBackground(getResources().getDrawable(R.drawable.quiz_question_title_background_endlos, null));
                break;
            case "minimedat":
            case "minimedatkff":
            case "minimedatbms":
                this.nextButton = this.rootView.findViewById(R.id.quiz_minimedat_weiter);
                questionLayout.setBackground(getResources().getDrawable(R.drawable.quiz_question_background_minimedat, null));
                this.questionTitle.setBackground(getResources().getDrawable(R.drawable.quiz_question_title_background_minimedat, null));
                break;
            default:
                this.nextButton = this.rootView.findViewById(R.id.quiz_faecher_weiter);
                questionLayout.setBackground(getResources().getDrawable(R.drawable.quiz_question_background_faecher, null));
                this.questionTitle.setBackground(getResources().getDrawable(R.drawable.quiz_question_title_background_faecher, null));
                break;
        }

        // On the last question of a limited quiz, the advance control shows
        // R.string.welcome_fertig. For "tagesquiz" the label sits in tagesquizNextText rather than
        // on the button.
        if (this.viewModel.mQuizManager.questionCount == this.viewModel.mQuizManager.questionNumber
                && this.viewModel.hasQuestionLimit()) {
            if (this.viewModel.getQuizType().equals("tagesquiz"))
                this.tagesquizNextText.setText(getResources().getString(R.string.welcome_fertig));
            else
                this.nextButton.setText(getResources().getString(R.string.welcome_fertig));
        }

        this.shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.animDuration = this.shortAnimationDuration;

        this.questionTitle.setText(this.question.category);

        this.answerTextA.setText(this.question.answerA.text);
        this.answerTextB.setText(this.question.answerB.text);
        this.answerTextC.setText(this.question.answerC.text);
        this.answerTextD.setText(this.question.answerD.text);
        this.answerTextE.setText(this.question.answerE.text);

        // Science categories show the sketch button and then fall through into default, since
        // there is no break. "Wortflüssigkeit" likewise falls through into the "Zahlenfolgen"
        // case.
        switch (this.question.category) {
            case "Physik":
            case "Mathematik":
            case "Biologie":
            case "Chemie":
                this.openSketchButton.setVisibility(View.VISIBLE);
                this.sketchLabel.setVisibility(View.VISIBLE);

            default:
                // Stored text holds literal backslash-n pairs, and the double pair is replaced
                // first so a blank line becomes one <br>, not two. Example: a\n\nb\nc gives
                // a<br>b<br>c, counted as 3 lines.
                String realText = this.question.text.replace("\\n\\n", "<br>").replace("\\n", "<br>");
                int linesPerQuestion = realText.split("<br>").length;
                // A backslash or closing tag still present marks markup for the MathView. Five or
                // more lines shrink it to 85 %.
                if (realText.replace("<br>", "").contains("\\")
                        || realText.replace("<br>", "").contains("</")) {
                    if (linesPerQuestion >= 5)
                        realText = "<p style='font-size: 85%'>" + realText + "</p>";
                    this.questionMath.setText(realText);
                    this.questionText.setVisibility(View.GONE);
                    this.questionMath.setVisibility(View.VISIBLE);
                } else {
                    // Plain questions stay in the TextView, with real line separators in place of
                    // <br>.
                    this.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    this.questionText.setTypeface(null, Typeface.NORMAL);
                    this.questionText.setText(realText.replace("<br>", System.lineSeparator()));
                }

                // Parallel arrays in A to E order: index i pairs the MathView, the TextView and
                // the answer text of the same answer.
                final MathView[] answerFields = {this.answerMathA, this.answerMathB, this.answerMathC, this.answerMathD, this.answerMathE};
                final TextView[] decoyFields = {
                        this.answerTextA, this.answerTextB, this.answerTextC, this.answerTextD, this.answerTextE
                };
                List<MathView> answerView = Arrays.asList(answerFields);
                List<TextView> decoyView = Arrays.asList(decoyFields);
                // Literal backslash-n pairs are dropped, so each answer renders on one line.
                final String[] answerValues = new String[]{
                        this.question.answerA.text.replace("\\n", ""),
                        this.question.answerB.text.replace("\\n", ""),
                        this.question.answerC.text.replace("\\n", ""),
                        this.question.answerD.text.replace("\\n", ""),
                        this.question.answerE.text.replace("\\n", ""),
                };

                // An answer with markup moves to its MathView, sized by length: over 106 chars
                // gives 70 %, over 60 gives 80 %, else 85 %; for example, 75 chars gives 80 %.
                // Other answers overwrite the TextView text set above with the newline-free
                // version.
                for (int i = 0; i < 5; i++) {
                    if (answerValues[i].contains("\\") || answerValues[i].contains("</")) {
                        decoyView.get(i).setVisibility(View.GONE);
                        answerView.get(i).setVisibility(View.VISIBLE);
                        answerView.get(i).setText("<p style='font-size: " +
                                (answerValues[i].length() > 106 ? 70 : (answerValues[i].length() > 60 ? 80 : 85)) + "%'>" +
                                answerValues[i] + "</p>");
                    } else {
                        decoyView.get(i).setText(answerValues[i]);
                    }
                }
                break;

            case "Wortflüssigkeit":
                // Outside "tagesquiz" the word gets two extra controls. The cloud toggle uses the
                // text alignment as its state, with centred meaning scattered.
                if (!this.viewModel.getQuizType().equals("tagesquiz")) {
                    this.cloudButton.setVisibility(View.VISIBLE);
                    this.cloudButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (QuizFragment.this.questionText.getTextAlignment() == View.TEXT_ALIGNMENT_CENTER) {
                                QuizFragment.this.questionText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                // Restores the stored text, which after a reshuffle is the spaced,
                                // shuffled word.
                                QuizFragment.this.questionText.setText(QuizFragment.this.question.text);
                                QuizFragment.this.cloudButton.setImageResource(R.drawable.ic_baseline_cloud_queue_24);
                            } else {
                                QuizFragment.this.questionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                // scatter the letters over five lines, never twice in a row on the same line
                                final String[] letters = {"", "", "", "", ""};
                                final Random random = new Random();
                                // pre starts at a random line, so even the first letter avoids one
                                // randomly chosen line.
                                int pre = random.nextInt(5);
                                int current;
                                // Whitespace is stripped first, so the spaces a reshuffle inserts
                                // are not scattered. Each letter lands on a line other than the
                                // previous letter's, and the other four lines get four spaces, so
                                // on every line later letters sit right of earlier ones.
                                for (Character c : QuizFragment.this.question.text.replaceAll("\\s", "").toCharArray()) {
                                    current = random.nextInt(5);
                                    while (pre == current) current = random.nextInt(5);
                                    letters[current] += c;
                                    for (int i = 0; i < 5; i++) if (i != current) letters[i] += "    ";
                                    pre = current;
                                }
                                QuizFragment.this.questionText.setText(String.join(System.lineSeparator(), letters));
                                QuizFragment.this.cloudButton.setImageResource(R.drawable.ic_baseline_cloud_off_24);
                            }
                        }
                    });
                    this.reshuffleButton.setVisibility(View.VISIBLE);
                    this.reshuffleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button hides itself, so reshuffling happens once per question.
                            QuizFragment.this.reshuffleButton.setVisibility(View.GONE);
                            QuizFragment.this.questionText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            final String word = QuizFragment.this.question.text.replaceAll("\\s", "");
                            final List<Character> chars = new ArrayList<>();
                            for (char c : word.toCharArray()) chars.add(c);
                            // shuffle until at least two letters have left their place
                            int differences = 0;
                            while (differences < 2) {
                                Collections.shuffle(chars);
                                differences = 0;
                                // Example: "ABCD" shuffled to "ABDC" has 2 mismatches and is kept;
                                // an unchanged order has 0 and is shuffled again.
                                for (int i = 0; i < chars.size(); i++)
                                    if (chars.get(i) != word.charAt(i))
                                        differences++;
                            }
                            // Letters are joined with spaces and written back into the question,
                            // so the cloud toggle then works on the shuffled word.
                            QuizFragment.this.question.text = TextUtils.join(" ", chars);
                            QuizFragment.this.questionText.setText(QuizFragment.this.question.text);
                            QuizFragment.this.cloudButton.setImageResource(R.drawable.ic_baseline_cloud_queue_24);
                        }
                    });
                }

            case "Zahlenfolgen":
            case "Implikationen":
                // Literal backslash-n pairs become real line breaks here.
                this.questionText.setText(this.question.text.replace("\\n", System.lineSeparator()));
                this.openSketchButton.setVisibility(View.VISIBLE);
                this.sketchLabel.setVisibility(View.VISIBLE);
                break;

            case "Winkel finden":
            case "Figuren Lernen":
            case "Schlauchfiguren":
                this.questionText.setVisibility(View.GONE);
                this.questionImage.setVisibility(View.VISIBLE);
                final int drawableId;

                // For image categories the question text is a drawable resource name, resolved in
                // this app's package.
                drawableId = getResources().getIdentifier(this.question.text, "drawable", requireActivity().getPackageName());
                this.questionImage.setImageDrawable(getResources().getDrawable(drawableId, null));
                this.questionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Cancelling a zoom still running keeps two animations from driving the
                        // expanded image at once.
                        if (QuizFragment.this.currentAnimator != null) {
                            QuizFragment.this.currentAnimator.cancel();
                        }
                        final ImageView expandedimage = QuizFragment.this.rootView.findViewById(R.id.expanded_image);
                        final ConstraintLayout expandedimagebackground = QuizFragment.this.rootView.findViewById(R.id.expanded_background);

                        // mutate() gives the expanded copy drawable state of its own, apart from
                        // the thumbnail's.
                        expandedimage.setImageDrawable(getResources().getDrawable(drawableId, null).mutate());
                        final Rect startBounds;
                        final Rect finalBounds;
                        final Point globalOffset;

                        startBounds = new Rect();
                        finalBounds = new Rect();
                        globalOffset = new Point();
                        // Both rectangles come in screen coordinates and are shifted by the
                        // parent's global offset, which makes them relative to
                        // quiz_constraint_parent, the frame the expanded image moves in.
                        v.getGlobalVisibleRect(startBounds);
                        QuizFragment.this.rootView.findViewById(R.id.quiz_constraint_parent).getGlobalVisibleRect(finalBounds, globalOffset);
                        startBounds.offset(-globalOffset.x, -globalOffset.y);
                        finalBounds.offset(-globalOffset.x, -globalOffset.y);

                        final float startScaleFinal;
                        // The outer test compares the aspect ratios of the final and start bounds;
                        // the inner test compares the thumbnail with the drawable's intrinsic
                        // ratio. Each branch finds the image's drawn size inside the thumbnail and
                        // a start scale, then stretches startBounds to the final aspect ratio
                        // around it.
                        if ((float) finalBounds.width() / finalBounds.height()
                                > (float) startBounds.width() / startBounds.height()) {
                            if ((float) startBounds.width() / startBounds.height()
                                    < (float) (getResources().getDrawable(drawableId, null).getIntrinsicWidth())
                                    / (getResources().getDrawable(drawableId, null).getIntrinsicHeight())) {
                                int calculatedHeight = startBounds.width() * getResources().getDrawable(drawableId, null).getIntrinsicHeight()
                                        / getResources().getDrawable(drawableId, null).getIntrinsicWidth();
                                final int startOffset = (startBounds.height() - calculatedHeight) / 2;
                                startScaleFinal = (float) calculatedHeight / finalBounds.height();
                                final float startWidth = startScaleFinal * finalBounds.width();
                                float deltaWidth = (startWidth - startBounds.width()) / 2;
                                // Compound assignment narrows the float delta to int, truncating
                                // toward zero.
                                startBounds.left -= deltaWidth;
                                startBounds.right += deltaWidth;
                                startBounds.offset(0, startOffset);
                            } else {
                                int calculatedWidth = startBounds.height() * getResources().getDrawable(drawableId, null).getIntrinsicWidth()
                                        / getResources().getDrawable(drawableId, null).getIntrinsicHeight();
                                final int startOffset = (startBounds.width() - calculatedWidth) / 2;
                                startScaleFinal = (float) startBounds.height() / finalBounds.height();
                                final float startWidth = startScaleFinal * finalBounds.width();
                                float deltaWidth = (startWidth - calculatedWidth) / 2;
                                startBounds.left -= deltaWidth;
                                startBounds.right += deltaWidth;
                                startBounds.offset(startOffset, 0);
                            }
                        } else {
                            if ((float) startBounds.width() / startBounds.height()
                                    > (float) (getResources().getDrawable(drawableId, null).getIntrinsicWidth())
                                    / (getResources().getDrawable(drawableId, null).getIntrinsicHeight())) {
                                int calculatedWidth = startBounds.height() * getResources().getDrawable(drawableId, null).getIntrinsicWidth()
                                        / getResources().getDrawable(drawableId, null).getIntrinsicHeight();
                                final int startOffset = (startBounds.width() - calculatedWidth) / 2;
                                startScaleFinal = (float) calculatedWidth / finalBounds.width();
                                final float startHeight = startScaleFinal * finalBounds.height();
                                float deltaHeight = (startHeight - startBounds.height()) / 2;
                                startBounds.top -= deltaHeight;
                                startBounds.bottom += deltaHeight;
                                startBounds.offset(startOffset, 0);
                            } else {
                                // Example: start 400x400, final 1000x2000, drawable 800x400 give
                                // calculatedHeight 200, startOffset 100, scale 0.4, startHeight
                                // 800 and deltaHeight 300. Top moves up 300, then the offset moves
                                // the rectangle down 100.
                                int calculatedHeight = startBounds.width() * getResources().getDrawable(drawableId, null).getIntrinsicHeight()
                                        / getResources().getDrawable(drawableId, null).getIntrinsicWidth();
                                final int startOffset = (startBounds.height() - calculatedHeight) / 2;
                                startScaleFinal = (float) startBounds.width() / finalBounds.width();
                                final float startHeight = startScaleFinal * finalBounds.height();
                                float deltaHeight = (startHeight - calculatedHeight) / 2;
                                startBounds.top -= deltaHeight;
                                startBounds.bottom += deltaHeight;
                                startBounds.offset(0, startOffset);
                            }
                        }

                        // The thumbnail is hidden while the expanded copy covers it.
                        v.setAlpha(0f);
                        expandedimage.setVisibility(View.VISIBLE);
                        expandedimagebackground.setVisibility(View.VISIBLE);

                        // Scaling from the top-left corner lets the X and Y animators put that
                        // corner exactly at startBounds and finalBounds.
                        expandedimage.setPivotX(0f);
                        expandedimage.setPivotY(0f);

                        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                40, getResources().getDisplayMetrics()));
                        // The drawing overlay gets the zoomed image's height plus 40 dp. For
                        // example, a final width of 1000 px and an 800x400 drawable give 500 px
                        // plus the padding.
                        QuizFragment.this.drawImage.getLayoutParams().height = (finalBounds.width()
                                * getResources().getDrawable(drawableId, null).getIntrinsicHeight()
                                / getResources().getDrawable(drawableId, null).getIntrinsicWidth()) + padding;

                        final AnimatorSet set = new AnimatorSet();
                        set.play(ObjectAnimator
                                .ofFloat(expandedimage, View.X, startBounds.left, finalBounds.left))
                                .with(ObjectAnimator.ofFloat(expandedimage, View.Y, startBounds.top, finalBounds.top))
                                .with(ObjectAnimator.ofFloat(expandedimage, View.SCALE_X, startScaleFinal, 1f))
                                .with(ObjectAnimator.ofFloat(expandedimage, View.SCALE_Y, startScaleFinal, 1f))
                                .with(ObjectAnimator.ofFloat(expandedimagebackground, View.ALPHA, 0f, 1f));
                        set.setDuration(QuizFragment.this.shortAnimationDuration);
                        set.setInterpolator(new DecelerateInterpolator());
                        set.addListener(new AnimationClearListener(QuizFragment.this));
                        set.start();
                        QuizFragment.this.currentAnimator = set;

                        ZoomBackClickListener zoomBackClickListener = new ZoomBackClickListener(
                                QuizFragment.this,
                                expandedimage,
                                startBounds,
                                startScaleFinal,
                                expandedimagebackground,
                                v);

                        // A tap on the dimmed background goes to the zoom-back listener. That
                        // listener holds the start bounds and scale, the thumbnail and both
                        // expanded views.
                        expandedimagebackground.setOnClickListener(zoomBackClickListener);
                    }
                });

                // "Winkel finden" images get a random turn of 0 to 359 degrees and lose the zoom
                // listener just set.
                if (this.question.category.equals("Winkel finden")) {
                    final Random rand = new Random();
                    this.questionImage.setRotation(rand.nextInt(360));
                    this.questionImage.setOnClickListener(null);
                }
                break;

            case "Fakten Lernen":
                // A digits-only text is used directly as a drawable resource id. The break skips
                // the text setup below.
                if (TextUtils.isDigitsOnly(this.question.text.trim())) {
                    this.questionText.setVisibility(View.GONE);
                    this.questionImage.setVisibility(View.VISIBLE);
                    this.questionImage.setImageDrawable(getResources().getDrawable(Integer.parseInt(this.question.text.trim()), null));
                    break;
                }
                this.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                this.questionText.setTypeface(null, Typeface.NORMAL);
                this.questionText.setText(this.question.text);
                break;
        }
        // ScrollingMovementMethod lets the question TextView scroll when its text is taller than
        // the view.
        this.questionText.setMovementMethod(new ScrollingMovementMethod());

        this.answerFrameA = this.rootView.findViewById(R.id.quiz_a_frame);
        this.answerFrameB = this.rootView.findViewById(R.id.quiz_b_frame);
        this.answerFrameC = this.rootView.findViewById(R.id.quiz_c_frame);
        this.answerFrameD = this.rootView.findViewById(R.id.quiz_d_frame);
        this.answerFrameE = this.rootView.findViewById(R.id.quiz_e_frame);

        this.answerButtonA = this.rootView.findViewById(R.id.quiz_a_button);
        this.answerButtonB = this.rootView.findViewById(R.id.quiz_b_button);
        this.answerButtonC = this.rootView.findViewById(R.id.quiz_c_button);
        this.answerButtonD = this.rootView.findViewById(R.id.quiz_d_button);
        this.answerButtonE = this.rootView.findViewById(R.id.quiz_e_button);

        this.sketchpad.setStrokeWidth(5f);
        this.drawImage.setStrokeWidth(5f);
        this.openSketchButton.setOnClickListener(new UnitClickListener(QuizFragment.this, 0));
        this.closeSketchButton.setOnClickListener(new UnitClickListener(QuizFragment.this, 1));
        this.sketchLabel.setOnClickListener(new UnitClickListener(QuizFragment.this, 2));
        this.clearSketchButton.setOnClickListener(new UnitClickListener(QuizFragment.this, 3));

        this.answerButtonA.setOnClickListener(new QuizAnswerClickListener(this, this.question.answerA, this.answerButtonA, this.answerFrameA));
        this.answerButtonB.setOnClickListener(new QuizAnswerClickListener(this, this.question.answerB, this.answerButtonB, this.answerFrameB));
        this.answerButtonC.setOnClickListener(new QuizAnswerClickListener(this, this.question.answerC, this.answerButtonC, this.answerFrameC));
        this.answerButtonD.setOnClickListener(new QuizAnswerClickListener(this, this.question.answerD, this.answerButtonD, this.answerFrameD));
        this.answerButtonE.setOnClickListener(new QuizAnswerClickListener(this, this.question.answerE, this.answerButtonE, this.answerFrameE));

        // Review mode waits for the first layout so the replayed click acts on laid-out views. The
        // listener removes itself, so it runs once.
        if (this.viewModel.mQuizManager.reviewMode)
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    QuizFragment.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    List<ConstraintLayout> resultContainers = Arrays.asList(
                            QuizFragment.this.answerButtonA,
                            QuizFragment.this.answerButtonB,
                            QuizFragment.this.answerButtonC,
                            QuizFragment.this.answerButtonD,
                            QuizFragment.this.answerButtonE);
                    QuizViewModel viewModel = QuizFragment.this.viewModel;
                    Question question = viewModel.mQuizManager.currentEntry.question;
                    // questionNumber - 1 indexes the current question's entry in selectedIndices.
                    // The value is matched against answer ids, not positions.
                    int userAnswer = viewModel.selectedIndices.get(viewModel.mQuizManager.questionNumber - 1);

                    Question.Answer[] questionAnswers = {
                            question.answerA,
                            question.answerB,
                            question.answerC,
                            question.answerD,
                            question.answerE};

                    // replay the answer given earlier; falls back to the first one
                    int i = 0;
                    for (int index = 0; index < 5; index++) {
                        if (questionAnswers[index].id == userAnswer) {
                            i = index;
                            break;
                        }
                    }

                    resultContainers.get(i).callOnClick();
                }
            });

        return this.rootView;
    }

    /**
     * All five answer buttons are disabled and hidden, then only the correct one and its frame
     * come back, marked correct. The first answer flagged correct in A to E order is used, or
     * position 0 if none is flagged. correctClicked goes to showExplanation as its third argument,
     * and registerAnswer runs last, after the advance control is wired.
     */
    public final void showCorrectAnswer(final ConstraintLayout correctClicked, final Boolean correct) {
        this.answerButtonA.setEnabled(false);
        this.answerButtonB.setEnabled(false);
        this.answerButtonC.setEnabled(false);
        this.answerButtonD.setEnabled(false);
        this.answerButtonE.setEnabled(false);
        this.answerButtonA.setVisibility(View.INVISIBLE);
        this.answerButtonB.setVisibility(View.INVISIBLE);
        this.answerButtonC.setVisibility(View.INVISIBLE);
        this.answerButtonD.setVisibility(View.INVISIBLE);
        this.answerButtonE.setVisibility(View.INVISIBLE);

        final List<ConstraintLayout> resultContainers = Arrays.asList(
                this.answerButtonA,
                this.answerButtonB,
                this.answerButtonC,
                this.answerButtonD,
                this.answerButtonE);
        final List<FrameLayout> frameContainers = Arrays.asList(
                this.answerFrameA,
                this.answerFrameB,
                this.answerFrameC,
                this.answerFrameD,
                this.answerFrameE);
        final TextView[] resultTexts = new TextView[]{
                this.rootView.findViewById(R.id.textViewA),
                this.rootView.findViewById(R.id.textViewB),
                this.rootView.findViewById(R.id.textViewC),
                this.rootView.findViewById(R.id.textViewD),
                this.rootView.findViewById(R.id.textViewE)
        };
        List<TextView> buttonTexts = Arrays.asList(resultTexts);
        int realPosition = 0;

        Question.Answer[] answers = {
                this.question.answerA,
                this.question.answerB,
                this.question.answerC,
                this.question.answerD,
                this.question.answerE};
        for (int i = 0; i < 5; i++) {
            if (answers[i].correct) {
                realPosition = i;
                break;
            }
        }

        final ConstraintLayout correctContainer;
        final FrameLayout frameContainer;

        correctContainer = resultContainers.get(realPosition);
        frameContainer = frameContainers.get(realPosition);

        buttonTexts.get(realPosition).setTextColor(getResources().getColor(R.color.colorAnswerCorrect));

        frameContainer.setBackground(getResources().getDrawable(R.drawable.quiz_button_answer_correct, null));
        frameContainer.setVisibility(View.VISIBLE);
        correctContainer.setVisibility(View.VISIBLE);

        // Outside "tagesquiz", or in review, advancing waits for the next button. Its listener
        // clears itself, so a second tap cannot call nextQuestion twice.
        if (!this.viewModel.getQuizType().equals("tagesquiz") || this.viewModel.mQuizManager.reviewMode) {
            showExplanation(this.nextButton, correctContainer, correctClicked);
            this.nextButton.setVisibility(View.VISIBLE);

            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    QuizFragment.this.viewModel.mQuizManager.nextQuestion();
                    v.setOnClickListener(null);
                }
            });
        } else {
            showExplanation(this.tagesquizNext, correctContainer, correctClicked);
            this.tagesquizNext.setVisibility(View.VISIBLE);

            // In "tagesquiz" the bar runs from full down to 0 over 3 seconds, then advances. A tap
            // calls cancel(), and an Animator's cancel also delivers onAnimationEnd, so the tap
            // advances at once.
            this.tagesquizProgress.setProgress(this.tagesquizProgress.getMax());
            final ObjectAnimator progressAnimator;
            progressAnimator = ObjectAnimator.ofInt(this.tagesquizProgress, "progress", 0);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(3000L);
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    QuizFragment.this.viewModel.mQuizManager.nextQuestion();
                }
            });
            progressAnimator.start();

            this.tagesquizNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    progressAnimator.cancel();
                }
            });
        }

        registerAnswer(correct);
    }

    /**
     * Stops the controller's timer if one runs, and counts a correct answer and stores its solved
     * entry. It then either ends an "endlos" quiz on a wrong answer or posts answerProcessed.
     */
    private void registerAnswer(final Boolean correct) {
        final QuizController mQuizManager = this.viewModel.mQuizManager;
        if (mQuizManager.isTimerRunning()) {
            mQuizManager.handler.removeCallbacksAndMessages(mQuizManager.timerToken);
            mQuizManager.handlerThread.quit();
        }

        if (correct) {
            ++mQuizManager.correctCount;
            final QuizController.RoundInfo solved = mQuizManager.currentEntry.solvedReturn;
            mQuizManager.repository.updateSolved(solved);
        }

        if ("endlos".equals(mQuizManager.quizType)
                && !correct) {
            mQuizManager.finishQuiz();
        } else {
            mQuizManager.answerProcessed.postEvent(null);
        }
    }

    /**
     * showCorrectAnswer passes the correct button second and the clicked one third. With a third
     * view, both slide into rows A and B in their original order; equal positions, as when the
     * click was correct, take the else branch. Without a third view, only the second slides to row
     * A. The advance control then fades in, the explanation is filled by category, and the toggle
     * may be offered.
     */
    public final void showExplanation(final View polishButton, final View secondContainer, final View correctContainer) {
        if (correctContainer != null) {
            correctContainer.setVisibility(View.VISIBLE);

            final List<Integer> resultContainers = Arrays.asList(
                    this.answerButtonA.getId(),
                    this.answerButtonB.getId(),
                    this.answerButtonC.getId(),
                    this.answerButtonD.getId(),
                    this.answerButtonE.getId());

            if (resultContainers.indexOf(correctContainer.getId()) < resultContainers.indexOf(secondContainer.getId())) {
                slideViewTo(correctContainer, this.answerButtonA);
                slideViewTo(secondContainer, this.answerButtonB);
            } else {
                slideViewTo(correctContainer, this.answerButtonB);
                slideViewTo(secondContainer, this.answerButtonA);
            }
        } else {
            slideViewTo(secondContainer, this.answerButtonA);
        }
        polishButton.setVisibility(View.INVISIBLE);

        final ConstraintLayout explanationContainer;
        final LinearLayout explanationButton;
        final ImageView arrowIcon;
        final TextView explanationText;
        final ImageView explanationImage;
        final MathView explanationFormatedText;

        explanationContainer = this.rootView.findViewById(R.id.explanation_constraint);
        explanationButton = this.rootView.findViewById(R.id.show_explanation);
        arrowIcon = this.rootView.findViewById(R.id.expl_ic);
        explanationImage = this.rootView.findViewById(R.id.quiz_imageexplanation);
        explanationText = this.rootView.findViewById(R.id.quiz_explanation);
        explanationFormatedText = this.rootView.findViewById(R.id.quiz_bmsexplanation);

        // Two categories get plain text, "Winkel finden" swaps its explanation drawable into the
        // question image, "Zahlenfolgen" breaks lines at ": ", and everything else goes to the
        // MathView.
        switch (this.question.category) {
            case "Implikationen":
            case "Wortflüssigkeit":
                explanationText.setText(this.question.explanation);
                break;
            case "Winkel finden":
                final int answerId = getResources().getIdentifier(this.question.explanation, "drawable", requireActivity().getPackageName());
                this.questionImage.setImageDrawable(getResources().getDrawable(answerId, null));
                break;
            case "Zahlenfolgen":
                explanationText.setText(this.question.explanation.replace(": ", System.lineSeparator()));
                break;
            default:
                if (this.question.explanation != null) {
                    explanationFormatedText.setVisibility(View.VISIBLE);
                    // Longest runs are replaced first, so any run of one to three literal
                    // backslash-n pairs becomes a single <br>. Replacing single pairs first would
                    // turn three into three <br>.
                    explanationFormatedText.setText("<p style='font-size: 85%'>" +
                            this.question.explanation.replace("\\n\\n\\n", "<br>").replace("\\n\\n", "<br>").replace("\\n", "<br>") +
                            "</p>");
                }
        }

        // The advance control rises 50 px while fading in.
        final ObjectAnimator st = ObjectAnimator.ofFloat(polishButton, View.TRANSLATION_Y, 50f, 0f);
        final ObjectAnimator so = ObjectAnimator.ofFloat(polishButton, View.ALPHA, 0f, 1f);
        final AnimatorSet bs = new AnimatorSet();
        bs.setDuration(this.shortAnimationDuration);
        bs.setInterpolator(new DecelerateInterpolator());
        bs.playTogether(st, so);
        bs.start();

        // The toggle appears only where the next button is used (not "tagesquiz", or in review),
        // an explanation exists, and the category is not "Winkel finden". The container starts
        // invisible until ExplanationToggleListener expands it.
        if ((!this.viewModel.getQuizType().equals("tagesquiz") || this.viewModel.mQuizManager.reviewMode)
                && this.question.explanation != null && !this.question.category.equals("Winkel finden")) {
            explanationButton.setVisibility(View.VISIBLE);
            explanationContainer.setVisibility(View.INVISIBLE);

            final ObjectAnimator alpha = ObjectAnimator.ofFloat(explanationButton, View.ALPHA, 0.f, 1.f);
            final AnimatorSet set = new AnimatorSet();
            set.setDuration(this.shortAnimationDuration);
            set.play(alpha);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();

            explanationButton.setVisibility(View.VISIBLE);
            explanationButton.setOnClickListener(new ExplanationToggleListener(
                    this,
                    explanationContainer,
                    explanationButton,
                    arrowIcon));
        }
    }

    /**
     * Sketchpad visibility is the state. When it is visible, the pad and both buttons hide without
     * animation. Otherwise they show, and the pad, sketchTitle and close button rise 50 px while
     * fading in.
     */
    public final void toggleSketchpad() {
        if (this.sketchpad.getVisibility() == View.VISIBLE) {
            this.sketchpad.setVisibility(View.GONE);
            this.closeSketchButton.setVisibility(View.GONE);
            this.clearSketchButton.setVisibility(View.GONE);
        } else {
            this.sketchpad.setVisibility(View.VISIBLE);
            this.clearSketchButton.setVisibility(View.VISIBLE);
            this.closeSketchButton.setVisibility(View.VISIBLE);

            final ObjectAnimator st = ObjectAnimator.ofFloat(this.sketchpad, View.TRANSLATION_Y, 50f, 0f);
            final ObjectAnimator so = ObjectAnimator.ofFloat(this.sketchpad, View.ALPHA, 0f, 1f);
            final ObjectAnimator st2 = ObjectAnimator.ofFloat(this.rootView.findViewById(R.id.sketchTitle), View.TRANSLATION_Y, 50f, 0f);
            final ObjectAnimator so2 = ObjectAnimator.ofFloat(this.rootView.findViewById(R.id.sketchTitle), View.ALPHA, 0f, 1f);
            final ObjectAnimator st3 = ObjectAnimator.ofFloat(this.closeSketchButton, View.TRANSLATION_Y, 50f, 0f);
            final ObjectAnimator so3 = ObjectAnimator.ofFloat(this.closeSketchButton, View.ALPHA, 0f, 1f);
            final AnimatorSet bs = new AnimatorSet();
            bs.setDuration(this.shortAnimationDuration);
            bs.setInterpolator(new DecelerateInterpolator());
            bs.playTogether(st, so, st3, so3, st2, so2);
            bs.start();
        }
    }

    /**
     * Animates View.Y from the view's current Y to the target's. Y is relative to the parent, so
     * the target's Y is the right destination only when both views share a parent and have been
     * laid out.
     */
    public final void slideViewTo(final View viewToSlide, final View finalPlace) {
        final ObjectAnimator st = ObjectAnimator.ofFloat(viewToSlide, View.Y, viewToSlide.getY(), finalPlace.getY());
        final AnimatorSet bs = new AnimatorSet();
        bs.setDuration(this.shortAnimationDuration);
        bs.setInterpolator(new DecelerateInterpolator());
        bs.play(st);
        bs.start();
    }
}
