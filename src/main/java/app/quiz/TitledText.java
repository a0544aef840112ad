package app.quiz;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable pair of a title and its text; neither may be null.
 */
public final class TitledText {

  public final String title;


  public final String text;


  public TitledText(String m, String w) {
    super();
    Intrinsics.checkNotNullParameter(m, "m");
    Intrinsics.checkNotNullParameter(w, "w");
    this.title = m;
    this.text = w;
  }

}
