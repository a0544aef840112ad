/*
 * Binds one letter item by looking up its frame and text by id inside the given root, and keeps
 * the root for getRoot.
 */
package itembinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvelix.tmshero.R;

/**
 * View binding of bookplus_item_button.
 */
public final class LetterItemBinding {
  private final FrameLayout rootView;
  public final FrameLayout letterFrame;
  public final TextView letterText;

  private LetterItemBinding(FrameLayout rootView, FrameLayout letterFrame, TextView letterText) {
    this.rootView = rootView;
    this.letterFrame = letterFrame;
    this.letterText = letterText;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static LetterItemBinding bind(View rootView) {
    FrameLayout letterFrame = rootView.findViewById(R.id.letterFrame);
    TextView letterText = rootView.findViewById(R.id.letterText);
    // Failing here with NullPointerException stops the binding from ever holding a null view.
    if (letterFrame == null || letterText == null) {
      throw new NullPointerException("Missing required view in bookplus_item_button");
    }
    // The root itself must be a FrameLayout, or this cast throws ClassCastException.
    return new LetterItemBinding((FrameLayout) rootView, letterFrame, letterText);
  }
}
