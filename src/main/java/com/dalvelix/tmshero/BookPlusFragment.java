/*
 * Runs one Book+ quiz screen. It builds the view binding, fills the titles and mode text from the
 * question info in the activity-scoped QuizViewModel2, and lists that model's choice strings in a
 * BookPlusAdapter. The adapter's move and swap listeners rewrite those choice strings in place,
 * and the string "0" marks an unanswered question. onCreateView must run first because it fetches
 * the view model that onViewCreated and the listeners read. A move with index -100 ends the round:
 * it finishes the activity once time is up, asks for confirmation if any question is still "0", or
 * else navigates to the results screen.
 */
package com.dalvelix.tmshero;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import androidx.core.content.ContextCompat;
import databinding.bookplus.ActivityQuizBinding;
import app.quiz.BookPlusDialogClickListener;
import kotlin.jvm.internal.Intrinsics;
import app.quiz.BookPlusAdapter;
import app.quiz.BookPlusClickListener;
import app.quiz.DismissDialogListener;
import app.quiz.QuizViewModel2;
import app.quiz.RankingViewModel;
import app.support.ViewUtils;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Fragment state lives in Kotlin-style late-initialised fields: each read checks for null and
 * raises UninitializedPropertyAccessException through Intrinsics instead of a plain
 * NullPointerException.
 */
public final class BookPlusFragment extends Fragment {

    /**
     * Always 0, assigned once in the static initializer below.
     */
    public static final int defaultIndex;
    /**
     * Taken from the activity's ViewModelProvider in onCreateView, so it is shared with other
     * fragments of the same activity. It holds the question info and the mutable choice list that
     * onViewCreated and both adapter listeners edit.
     */
    public QuizViewModel2 viewModel;
    /**
     * Null until onViewCreated finds every required view; the click listeners and later steps of
     * onViewCreated read it from here.
     */
    public ActivityQuizBinding bind;
    /** The same binding under the name CountdownUpdater reads. */
    public ActivityQuizBinding binding;
    /**
     * Created in onViewCreated with the answer mode and start number; the move listener hands it
     * the choice list again after each edit.
     */
    public BookPlusAdapter adapter;
    /**
     * onStop cancels this timer if it is set, which discards any tasks still scheduled on it.
     */
    public Timer timerHandle;

    static {
        defaultIndex = 0;
    }

    /** requireActivity() under the short name the Book+ code calls. */
    public final FragmentActivity U() {
        return requireActivity();
    }

    /** getResources() under the short name the Book+ code calls. */
    public final Resources r() {
        return getResources();
    }

    /**
     * SINGLE keeps one letter per question, MULTI keeps a sorted set of letters, and SORT keeps a
     * full sequence of letters that the user reorders. The move listener's switch relies on the
     * declared order: ordinal 0 is SINGLE and 1 is MULTI.
     */
    public enum Mode {
        SINGLE,
        MULTI,
        SORT
    }

    @Override
    public void onStop() {
        super.onStop();
        // The field may still be null here, and calling cancel on it would then throw.
        if (this.timerHandle != null) {
            this.timerHandle.cancel();
        }
    }

    /**
     * Looks up every required child view, builds the binding, sets the titles and mode text,
     * creates the adapter with its listeners, and wires the start-timer and back buttons. If any
     * lookup returns null, all of this is skipped and control falls through to the exception at
     * the end.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Kotlin-style guard that rejects a null view with an exception before any lookup.
        Intrinsics.checkNotNullParameter(view, "view");
        // id is reassigned before each lookup, so the final exception names exactly the first view
        // that was not found.
        int id = R.id.bookPlusRecyclerView;
        final RecyclerView recyclerView = ViewUtils.findViewByIdRecursive(view, R.id.bookPlusRecyclerView);
        if (recyclerView != null) {
            id = R.id.bookPlusTitle;
            final TextView textView = ViewUtils.findViewByIdRecursive(view, R.id.bookPlusTitle);
            if (textView != null) {
                id = R.id.bookPlusTitle2;
                final TextView textView2 = ViewUtils.findViewByIdRecursive(view, R.id.bookPlusTitle2);
                if (textView2 != null) {
                    id = R.id.constraintLayout4;
                    final ConstraintLayout constraintLayout = ViewUtils.findViewByIdRecursive(view, R.id.constraintLayout4);
                    if (constraintLayout != null) {
                        id = R.id.linearLayout;
                        final LinearLayout linearLayout = ViewUtils.findViewByIdRecursive(view, R.id.linearLayout);
                        if (linearLayout != null) {
                            id = R.id.mode_beschreibung;
                            final TextView textView3 = ViewUtils.findViewByIdRecursive(view, R.id.mode_beschreibung);
                            if (textView3 != null) {
                                id = R.id.popBack;
                                final ImageButton imageButton = ViewUtils.findViewByIdRecursive(view, R.id.popBack);
                                if (imageButton != null) {
                                    id = R.id.startTimer;
                                    final Button button = ViewUtils.findViewByIdRecursive(view, R.id.startTimer);
                                    if (button != null) {
                                        id = R.id.timer_display;
                                        final LinearLayout linearLayout2 = ViewUtils.findViewByIdRecursive(view, R.id.timer_display);
                                        if (linearLayout2 != null) {
                                            id = R.id.timer_textview;
                                            final TextView textView4 = ViewUtils.findViewByIdRecursive(view, R.id.timer_textview);
                                            if (textView4 != null) {
                                                // The root view is cast to ConstraintLayout for the
                                                // first two binding arguments, so a layout whose
                                                // root is another view type throws
                                                // ClassCastException here.
                                                this.bind = new ActivityQuizBinding((ConstraintLayout)view, (ConstraintLayout)view, recyclerView, textView, textView2, constraintLayout, linearLayout, textView3, imageButton, button, linearLayout2, textView4);
                                                this.binding = this.bind;
                                                final QuizViewModel2 viewModel = this.viewModel;
                                                // The fragment lifecycle runs onCreateView, which
                                                // assigns viewModel, before onViewCreated, so this
                                                // check only fails if that order is broken.
                                                if (viewModel == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                    throw null;
                                                }
                                                // The first title entry goes to bookPlusTitle and
                                                // the last to bookPlusTitle2. A one-entry list shows
                                                // the same text twice, and a null list clears both
                                                // views. An empty but non-null list makes
                                                // CollectionsKt.first throw NoSuchElementException.
                                                List<String> title = viewModel.getQuestInfo().getTitle();
                                                String salver;
                                                if (title == null) {
                                                    salver = null;
                                                }
                                                else {
                                                    salver = CollectionsKt.first(title);
                                                }
                                                textView.setText(salver);
                                                final ActivityQuizBinding bind = this.bind;
                                                if (bind == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                    throw null;
                                                }
                                                final TextView title2 = bind.bookPlusTitle2;
                                                final QuizViewModel2 viewModel2 = this.viewModel;
                                                if (viewModel2 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                    throw null;
                                                }
                                                title = viewModel2.getQuestInfo().getTitle();
                                                if (title == null) {
                                                    salver = null;
                                                }
                                                else {
                                                    salver = CollectionsKt.last(title);
                                                }
                                                title2.setText(salver);
                                                final QuizViewModel2 viewModel3 = this.viewModel;
                                                if (viewModel3 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                    throw null;
                                                }
                                                title = viewModel3.getQuestInfo().getTitle();
                                                // s starts empty, so a null title list or a null
                                                // last entry falls through to SINGLE mode.
                                                // Lowercasing with Locale.ROOT keeps the match
                                                // independent of the device language.
                                                String s = "";
                                                if (title != null) {
                                                    salver = CollectionsKt.last(title);
                                                    if (salver != null) {
                                                        s = salver.toLowerCase(Locale.ROOT);
                                                        Intrinsics.checkNotNullExpressionValue((Object)s, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                                                    }
                                                }
                                                // The last title part decides how answers are given
                                                final Mode mode;
                                                final String string;
                                                // The substring test runs on the lowercased text, so
                                                // "Emotionen" in the title still matches.
                                                // "emotionen" is tested first, so it wins when both
                                                // words appear; any other title gives SINGLE.
                                                if (StringsKt.contains(s, "emotionen", false)) {
                                                    mode = Mode.MULTI;
                                                    string = this.getString(R.string.modeMulti);
                                                    Intrinsics.checkNotNullExpressionValue((Object)string, "getString(R.string.modeMulti)");
                                                }
                                                else if (StringsKt.contains(s, "soziales", false)) {
                                                    string = this.getString(R.string.modeSort);
                                                    Intrinsics.checkNotNullExpressionValue((Object)string, "getString(R.string.modeSort)");
                                                    mode = Mode.SORT;
                                                }
                                                else {
                                                    mode = Mode.SINGLE;
                                                    string = this.getString(R.string.modeSingle);
                                                    Intrinsics.checkNotNullExpressionValue((Object)string, "getString(R.string.modeSingle)");
                                                }
                                                final ActivityQuizBinding bind1 = this.bind;
                                                if (bind1 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                    throw null;
                                                }
                                                // The chosen mode description is formatted by
                                                // RankingViewModel.boldFormat before it is shown.
                                                bind1.modeBeschreibung.setText(RankingViewModel.boldFormat(string));
                                                final QuizViewModel2 viewModel4 = this.viewModel;
                                                if (viewModel4 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                    throw null;
                                                }
                                                // A missing start number falls back to 1; the
                                                // adapter receives it together with the mode.
                                                final Integer startnr = viewModel4.getQuestInfo().getStartnr();
                                                int n = 1;
                                                if (startnr != null) {
                                                    n = startnr;
                                                }
                                                (this.adapter = new BookPlusAdapter(mode, n)).moveListener = new BookPlusAdapter.OnPositionMoveListener() {
                                                    @Override
                                                    public void onPositionMove(int i, int position) {
                                                        // -100 requests the evaluation instead of selecting an answer
                                                        if (i == -100) {
                                                            final BookPlusFragment fragment = BookPlusFragment.this;
                                                            final QuizViewModel2 viewModel = fragment.viewModel;
                                                            if (viewModel == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                throw null;
                                                            }
                                                            // Once time is up, no evaluation is offered from
                                                            // here and the hosting activity is finished instead.
                                                            if (viewModel.isTimeUp()) {
                                                                fragment.U().finish();
                                                            }
                                                            else {
                                                                final QuizViewModel2 viewModel1 = fragment.viewModel;
                                                                if (viewModel1 == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                    throw null;
                                                                }
                                                                // Any question still holding exactly "0" opens a
                                                                // dialog. Its neutral button, labelled from
                                                                // R.string.auswertung, uses
                                                                // BookPlusDialogClickListener, and its positive
                                                                // button, labelled from R.string.back, uses
                                                                // DismissDialogListener. If no entry is "0", the
                                                                // results open directly.
                                                                if (viewModel1.getChoices().contains((Object)"0")) {
                                                                    final AppAlertBuilder appAlertBuilder = new AppAlertBuilder(fragment.U());
                                                                    final BookPlusDialogClickListener evaluationListener = new BookPlusDialogClickListener(fragment);
                                                                    final AlertDialog.Builder builder = new AlertDialog.Builder(appAlertBuilder.context);
                                                                    final String string = appAlertBuilder.context.getResources().getString(R.string.unanswered);
                                                                    builder.setTitle(string);
                                                                    final String string2 = appAlertBuilder.context.getResources().getString(R.string.unanswered_text);
                                                                    builder.setMessage(string2);
                                                                    builder.setNeutralButton(appAlertBuilder.context.getResources().getString(R.string.auswertung), evaluationListener);
                                                                    builder.setPositiveButton(appAlertBuilder.context.getResources().getString(R.string.back), new DismissDialogListener(appAlertBuilder));
                                                                    builder.show();
                                                                }
                                                                else {
                                                                    fragment.navigateToResults();
                                                                }
                                                            }
                                                            // Returning here keeps the -100 request from also
                                                            // being handled as an answer selection below.
                                                            return;
                                                        }
                                                        final QuizViewModel2 viewModel2 = BookPlusFragment.this.viewModel;
                                                        if (viewModel2 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                            throw null;
                                                        }
                                                        // Taps change nothing after time is up. They also
                                                        // change nothing in SORT mode, where the order is
                                                        // changed only through the swap listener.
                                                        if (!viewModel2.isTimeUp() && mode != Mode.SORT) {
                                                            final QuizViewModel2.Companion companion = QuizViewModel2.Companion;
                                                            // position indexes QuizViewModel2.LETTERS, so s2 is
                                                            // the tapped answer's letter; for example, position
                                                            // 2 gives the third entry of that list.
                                                            final String s2 = QuizViewModel2.LETTERS.get(position);
                                                            final QuizViewModel2 viewModel3 = BookPlusFragment.this.viewModel;
                                                            if (viewModel3 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                throw null;
                                                            }
                                                            // If the letter is not yet in question i's choice,
                                                            // it is added (MULTI) or replaces the choice
                                                            // (SINGLE). If it is already there, the else branch
                                                            // removes it, so a second tap on the same answer
                                                            // deselects it in both modes.
                                                            if (!StringsKt.contains(viewModel3.getChoices().get(i), s2, false)) {
                                                                // Case 1 is MULTI and case 0 is SINGLE; SORT never
                                                                // reaches this switch because of the mode check
                                                                // above.
                                                                switch (mode.ordinal()) {
                                                                    case 1: {
                                                                        final QuizViewModel2 viewModel4 = BookPlusFragment.this.viewModel;
                                                                        if (viewModel4 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                            throw null;
                                                                        }
                                                                        final List<String> choices = viewModel4.getChoices();
                                                                        // Appends the letter first; the following steps then
                                                                        // rebuild the string trimmed, with every '0'
                                                                        // character dropped and the rest sorted. Example:
                                                                        // "0" plus "C" gives "0C", which becomes "C"; then
                                                                        // "C" plus "A" gives "CA", which sorts to "AC".
                                                                        choices.set(i, Intrinsics.stringPlus((String)choices.get(i), s2));
                                                                        final QuizViewModel2 viewModel5 = BookPlusFragment.this.viewModel;
                                                                        if (viewModel5 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                            throw null;
                                                                        }
                                                                        final List<String> choices2 = viewModel5.getChoices();
                                                                        final QuizViewModel2 viewModel6 = BookPlusFragment.this.viewModel;
                                                                        if (viewModel6 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                            throw null;
                                                                        }
                                                                        int index = 0;
                                                                        // trim drops surrounding whitespace before the
                                                                        // filter, so only the letters and any '0' are
                                                                        // examined.
                                                                        final char[] charArray = StringsKt.trim((CharSequence)viewModel6.getChoices().get(i)).toString().toCharArray();
                                                                        Intrinsics.checkNotNullExpressionValue((Object)charArray, "this as java.lang.String).toCharArray()");
                                                                        final ArrayList<Character> list = new ArrayList<>();
                                                                        for (int length = charArray.length; index < length; ++index) {
                                                                            final char ch = charArray[index];
                                                                            if (!Intrinsics.areEqual(String.valueOf(ch), "0")) {
                                                                                list.add(ch);
                                                                            }
                                                                        }
                                                                        // joinToString with empty separator, prefix and
                                                                        // postfix and limit -1 concatenates every sorted
                                                                        // character without truncation.
                                                                        choices2.set(i, CollectionsKt.joinToString(CollectionsKt.sortedWith(list, new CharComparator<>()), "", "", "", -1, "...", null));
                                                                        break;
                                                                    }
                                                                    case 0: {
                                                                        final QuizViewModel2 viewModel7 = BookPlusFragment.this.viewModel;
                                                                        if (viewModel7 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                            throw null;
                                                                        }
                                                                        // SINGLE simply overwrites the choice, so picking
                                                                        // "B" while "A" is selected leaves "B".
                                                                        viewModel7.getChoices().set(i, s2);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                                final QuizViewModel2 viewModel8 = BookPlusFragment.this.viewModel;
                                                                if (viewModel8 == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                    throw null;
                                                                }
                                                                final List<String> choices3 = viewModel8.getChoices();
                                                                final QuizViewModel2 viewModel9 = BookPlusFragment.this.viewModel;
                                                                if (viewModel9 == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                    throw null;
                                                                }
                                                                String s3 = viewModel9.getChoices().get(i);
                                                                Intrinsics.checkNotNullParameter((Object)s3, "<this>");
                                                                // Removes every occurrence of the selected letter
                                                                int found = StringsKt.indexOf((CharSequence)s3, s2, 0, false);
                                                                // Copies the text between matches and skips each
                                                                // match. step is at least 1, so the search always
                                                                // moves forward. Example: "ABC" with "B" removed
                                                                // gives "AC".
                                                                if (found >= 0) {
                                                                    final int length = s2.length();
                                                                    final int step = length < 1 ? 1 : length;
                                                                    // Initial capacity is the text length minus one
                                                                    // letter; the StringBuilder grows if the letter
                                                                    // occurs more than once.
                                                                    final int capacity = s3.length() - length + 0;
                                                                    if (capacity < 0) {
                                                                        throw new OutOfMemoryError();
                                                                    }
                                                                    StringBuilder sb = new StringBuilder(capacity);
                                                                    int start = 0;
                                                                    do {
                                                                        sb = sb.append((CharSequence)s3, start, found).append("");
                                                                        start = found + length;
                                                                        // Stops once the match position has reached the end
                                                                        // of the text; otherwise the search restarts just
                                                                        // past the current match.
                                                                        if (found >= s3.length()) {
                                                                            break;
                                                                        }
                                                                        found = StringsKt.indexOf((CharSequence)s3, s2, found + step, false);
                                                                    } while (found > 0);
                                                                    // Appends the tail after the last match, giving the
                                                                    // full string without the letter.
                                                                    s3 = sb.append((CharSequence)s3, start, s3.length()).toString();
                                                                    Intrinsics.checkNotNullExpressionValue((Object)s3, "stringBuilder.append(this, i, length).toString()");
                                                                }
                                                                choices3.set(i, s3);
                                                                final QuizViewModel2 viewModel10 = BookPlusFragment.this.viewModel;
                                                                if (viewModel10 == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                    throw null;
                                                                }
                                                                // A choice emptied by deselection is reset to "0".
                                                                // For example, "A" minus "A" gives "" and then "0",
                                                                // so the question counts as unanswered again for the
                                                                // -100 check.
                                                                if (viewModel10.getChoices().get(i).length() == 0) {
                                                                    final QuizViewModel2 viewModel11 = BookPlusFragment.this.viewModel;
                                                                    if (viewModel11 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                        throw null;
                                                                    }
                                                                    viewModel11.getChoices().set(i, "0");
                                                                }
                                                            }
                                                            final BookPlusFragment fragment = BookPlusFragment.this;
                                                            final BookPlusAdapter bookPlusAdapter = fragment.adapter;
                                                            if (bookPlusAdapter == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                                                throw null;
                                                            }
                                                            final QuizViewModel2 viewModel12 = fragment.viewModel;
                                                            if (viewModel12 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                throw null;
                                                            }
                                                            final List<String> choices4 = viewModel12.getChoices();
                                                            // The edited choice list is handed back to the
                                                            // adapter after every change made by a tap.
                                                            bookPlusAdapter.submitList(choices4);
                                                        }
                                                    }
                                                };
                                                // In SORT mode every unanswered "0" is replaced by
                                                // all LETTERS joined in list order, so each open
                                                // question starts as the full sequence that the swap
                                                // listener then reorders. This happens before the
                                                // first submitList below, so the adapter never sees
                                                // "0" in this mode.
                                                if (mode == Mode.SORT) {
                                                    final QuizViewModel2 viewModel16 = this.viewModel;
                                                    if (viewModel16 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                        throw null;
                                                    }
                                                    final List<String> choices5 = viewModel16.getChoices();
                                                    final QuizViewModel2.Companion companion = QuizViewModel2.Companion;
                                                    Collections.replaceAll(choices5, "0", CollectionsKt.joinToString(QuizViewModel2.LETTERS, "", "", "", -1, "...", null));
                                                    final BookPlusAdapter adapter = this.adapter;
                                                    if (adapter == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                                        throw null;
                                                    }
                                                    // Swaps two characters of one question's string in
                                                    // place. Example: "ABCDE" with from 0 and to 2 gives
                                                    // "CBADE". from and to must be valid indexes into
                                                    // that string, or Collections.swap throws
                                                    // IndexOutOfBoundsException.
                                                    adapter.swapListener = new BookPlusAdapter.OnPositionSwapListener() {
                                                        @Override
                                                        public void onPositionSwap(int position, int from, int to) {
                                                            final QuizViewModel2 viewModel = BookPlusFragment.this.viewModel;
                                                            if (viewModel == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                throw null;
                                                            }
                                                            // Split into a character list so that two positions
                                                            // can be swapped, then joined back with no
                                                            // separators.
                                                            final char[] charArray = ((String)viewModel.getChoices().get(position)).toCharArray();
                                                            Intrinsics.checkNotNullExpressionValue((Object)charArray, "this as java.lang.String).toCharArray()");
                                                            final List<Character> characters = ArraysKt.toList(charArray);
                                                            Collections.swap(characters, from, to);
                                                            final QuizViewModel2 viewModel2 = BookPlusFragment.this.viewModel;
                                                            if (viewModel2 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                throw null;
                                                            }
                                                            viewModel2.getChoices().set(position, CollectionsKt.joinToString(characters, "", "", "", -1, "...", null));
                                                        }
                                                    };
                                                }
                                                final BookPlusAdapter adapter2 = this.adapter;
                                                if (adapter2 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                                    throw null;
                                                }
                                                final QuizViewModel2 viewModel17 = this.viewModel;
                                                if (viewModel17 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                    throw null;
                                                }
                                                final List<String> choices6 = viewModel17.getChoices();
                                                // The adapter gets the choice list, including any
                                                // SORT replacements, before it is attached to the
                                                // RecyclerView.
                                                adapter2.submitList(choices6);
                                                final ActivityQuizBinding bind2 = this.bind;
                                                if (bind2 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                    throw null;
                                                }
                                                final RecyclerView recyclerView2 = (RecyclerView)bind2.bookPlusRecyclerView;
                                                final BookPlusAdapter adapter3 = this.adapter;
                                                if (adapter3 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                                    throw null;
                                                }
                                                recyclerView2.setAdapter(adapter3);
                                                final ActivityQuizBinding bind3 = this.bind;
                                                if (bind3 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                    throw null;
                                                }
                                                final RecyclerView recyclerView3 = (RecyclerView)bind3.bookPlusRecyclerView;
                                                // VERTICAL with reverseLayout false lists the
                                                // questions top to bottom in choice-list order.
                                                recyclerView3.setLayoutManager(new LinearLayoutManager(this.requireContext(), RecyclerView.VERTICAL, false));
                                                final QuizViewModel2 viewModel18 = this.viewModel;
                                                if (viewModel18 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                    throw null;
                                                }
                                                // When time is already up, the start-timer button
                                                // shows the R.string.erklaerungen text if the
                                                // solution flag is TRUE. Otherwise it is hidden with
                                                // visibility 4 (View.INVISIBLE), which keeps its
                                                // space in the layout. A null flag counts as not
                                                // TRUE.
                                                if (viewModel18.isTimeUp()) {
                                                    final QuizViewModel2 viewModel19 = this.viewModel;
                                                    if (viewModel19 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                        throw null;
                                                    }
                                                    if (Intrinsics.areEqual(viewModel19.getQuestInfo().getSolution(), Boolean.TRUE)) {
                                                        final ActivityQuizBinding bind4 = this.bind;
                                                        if (bind4 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                            throw null;
                                                        }
                                                        bind4.startTimer.setText(this.r().getString(R.string.erklaerungen));
                                                    }
                                                    else {
                                                        final ActivityQuizBinding bind4 = this.bind;
                                                        if (bind4 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                            throw null;
                                                        }
                                                        bind4.startTimer.setVisibility(4);
                                                    }
                                                }
                                                final ActivityQuizBinding bind5 = this.bind;
                                                if (bind5 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                    throw null;
                                                }
                                                // Both buttons use BookPlusClickListener and differ
                                                // only in the second argument: 0 for startTimer, 1
                                                // for popBack.
                                                bind5.startTimer.setOnClickListener(new BookPlusClickListener(this, 0));
                                                final ActivityQuizBinding bind6 = this.bind;
                                                if (bind6 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                    throw null;
                                                }
                                                ((ImageButton)bind6.popBack).setOnClickListener(new BookPlusClickListener(this, 1));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the last recorded id
        // into a readable name for the message.
        throw new NullPointerException(Intrinsics.stringPlus("Missing required view with ID: ", view.getResources().getResourceName(id)));
    }

    /**
     * Fetches the view model from the activity scope so it is shared with sibling fragments, and
     * sets the navigation bar color before inflating. attachToRoot is false because the fragment
     * manager adds the returned view to its container.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Intrinsics.checkNotNullParameter((Object)layoutInflater, "inflater");
        this.viewModel = new ViewModelProvider(this.U()).get(QuizViewModel2.class);
        this.U().getWindow().setNavigationBarColor(ContextCompat.getColor(this.U(), R.color.colorSettingsBackground));
        return layoutInflater.inflate(R.layout.fragment_book_plus, viewGroup, false);
    }

    /**
     * Finds the NavController through the activity's bookPlusNavHost view and follows the action
     * to the results fragment. The -100 path calls it when no question is still "0".
     */
    public final void navigateToResults() {
        Navigation.findNavController(this.U().findViewById(R.id.bookPlusNavHost)).navigate(R.id.action_bookPlusFragment_to_bookErgebnisFragment, null, null);
    }
}
