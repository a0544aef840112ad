/*
 * Quiz result read by Gson: the corrected entries, a percentage and a body text, with helpers that
 * count correct entries and format percentages for display.
 */
package com.dalvelix.tmshero;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public final class QuestResult {
  @SerializedName(
      value = "corrected"
  )
  private List<String> corrected;
  @SerializedName(
      value = "perc"
  )
  private Float perc;
  @SerializedName(
      value = "body"
  )
  private String body;

  /**
   * A null list yields 1 here, while count() yields 0.
   */
  public final int correct() {
    int result;
    if (this.corrected == null) {
      result = 1;
    } else {
      // Entries starting with an upper-case letter count as correct
      Collection<String> upperCaseEntries = new ArrayList<>();
      for (String entry : this.corrected) {
        // Each entry must be non-empty, since charAt(0) throws otherwise. For example ["Yes",
        // "no", "Maybe"] gives 2.
        if (Character.isUpperCase(entry.charAt(0))) {
          upperCaseEntries.add(entry);
        }
      }

      result = upperCaseEntries.size();
    }

    return result;
  }

  public final int count() {
    return this.corrected == null ? 0 : this.corrected.size();
  }

  public final String percFormat() {
    // The German locale uses a comma as the decimal separator, so a perc of 87.5 shows as "87,5%".
    NumberFormat format = NumberFormat.getInstance(Locale.GERMAN);
    return format.format(this.perc) + "%";
  }

  public final String percCorrectFormat() {
    // Integer division truncates: 2 correct out of 3 gives 200 / 3 = 66, shown as "66%". count()
    // must be above zero, or the division throws ArithmeticException.
    return (this.correct() * 100 / this.count()) + "%";
  }

  public final String getBody() {
    return this.body;
  }

  public final List<String> getCorrected() {
    return this.corrected;
  }

  public final Float getPerc() {
    return this.perc;
  }
}
