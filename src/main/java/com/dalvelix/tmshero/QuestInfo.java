/*
 * Quiz set description read by Gson: title lines, question count, start number, time, body text
 * and a solution flag. Only the start number, time and solution flag have setters, so only these
 * can change after parsing. Any field whose key is missing from the JSON stays null, so callers
 * must check before unboxing.
 */
package com.dalvelix.tmshero;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class QuestInfo {
  @SerializedName(
      value = "title"
  )
  private List<String> title;
  @SerializedName(
      value = "count"
  )
  private Integer count;
  @SerializedName(
      value = "startnr"
  )
  private Integer startnr;
  @SerializedName(
      value = "time"
  )
  private Integer time;
  @SerializedName(
      value = "body"
  )
  private String body;
  @SerializedName(
      value = "solution"
  )
  private Boolean solution;

  public final List<String> getTitle() {
    return this.title;
  }

  public final Integer getCount() {
    return this.count;
  }

  public final Integer getStartnr() {
    return this.startnr;
  }

  public final void setStartnr(Integer startnr) {
    this.startnr = startnr;
  }

  public final Integer getTime() {
    return this.time;
  }

  public final void setTime(Integer time) {
    this.time = time;
  }

  public final String getBody() {
    return this.body;
  }

  public final Boolean getSolution() {
    return this.solution;
  }

  public final void setSolution(Boolean solution) {
    this.solution = solution;
  }
}
