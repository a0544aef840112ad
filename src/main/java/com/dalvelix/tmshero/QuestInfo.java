package com.dalvelix.tmshero;

import java.util.List;

import json.FieldName;

/**
 * JSON model for a quest, with keys taken from the annotations. startnr, time and solution have
 * setters so callers can change them after parsing. The other fields are read-only, and any field
 * stays null when its key is absent.
 */
public final class QuestInfo {
  @FieldName(
      value = "title"
  )
  private List<String> title;
  @FieldName(
      value = "count"
  )
  private Integer count;
  @FieldName(
      value = "startnr"
  )
  private Integer startnr;
  @FieldName(
      value = "time"
  )
  private Integer time;
  @FieldName(
      value = "body"
  )
  private String body;
  @FieldName(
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
