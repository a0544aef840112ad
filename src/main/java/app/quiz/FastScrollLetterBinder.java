/*
 * Binds one letter tile for the adapter item at a fixed position. It sets the letter as the
 * caption, finds the letter in the upper-cased item text, and shows the tile with the correct or
 * wrong background, or hides it when the letter does not occur.
 */
package app.quiz;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvelix.tmshero.R;

import itembinding.LetterItemBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.Locale;

/**
 * Shows a letter on the given view and marks it as correct or wrong depending on
 * how it occurs in the [adapter]'s item at [position].
 */
public final class FastScrollLetterBinder extends Lambda<Unit> implements Function2<View, String, Unit> {

  public final BookPlusAdapter adapter;
  public final int position;

  public FastScrollLetterBinder(final BookPlusAdapter bookPlusAdapter, final int i) {
    super(2);
    this.adapter = bookPlusAdapter;
    this.position = i;
  }

  @Override
  public Unit invoke(final View view, final String letter) {

    ((TextView) LetterItemBinding.bind(view).letterText).setText(letter); /* Set the caption. */
    final BookPlusAdapter adapter = this.adapter;

    final int position = this.position;

    final LetterItemBinding binding0 = LetterItemBinding.bind(view);
    final String word = (String) adapter.getCurrentList().get(position);

    // Upper-casing with Locale.ROOT and a case-sensitive search mean only upper-case letters can
    // match; e.g. for the item aBc, B is found at 1 (upper-case in the item, so correct), A at 0
    // (lower-case a, so wrong), D not at all.
    final String word1 = word.toUpperCase(Locale.ROOT);
    final int letterIndex = StringsKt.indexOf(word1, letter, 0, false);
    // Visibility 0 is VISIBLE and 8 is GONE, so a tile for a letter that does not occur takes no
    // space in the layout.
    if (letterIndex > -1) {
      // The original spelling decides: an upper-case letter there counts as correct.
      if (Character.isUpperCase(((String) adapter.getCurrentList().get(position)).charAt(letterIndex))) {

        ((FrameLayout) binding0.letterFrame).setBackground(
          view.getResources().getDrawable(
            R.drawable.quiz_button_answer_correct,
            (Resources.Theme) null));

      } else {
        ((FrameLayout) binding0.letterFrame).setBackground(
          view.getResources().getDrawable(
            R.drawable.quiz_button_answer_wrong,
            (Resources.Theme) null));
      }

      ((FrameLayout) binding0.letterFrame).setVisibility(0);

    } else {
      ((FrameLayout) binding0.letterFrame).setVisibility(8);
    }

    return Unit.INSTANCE;
  }
}
