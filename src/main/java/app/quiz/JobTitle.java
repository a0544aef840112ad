/*
 * Immutable pair of two non-null strings; m becomes title and w becomes text, and a null throws.
 */
package app.quiz;

import kotlin.jvm.internal.Intrinsics;

public final class JobTitle {

  public final String title;


  public final String text;


  public JobTitle(String m, String w) {
    super();
    Intrinsics.checkNotNullParameter(m, "m");
    Intrinsics.checkNotNullParameter(w, "w");
    this.title = m;
    this.text = w;
  }

}
