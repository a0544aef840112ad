/*
 * Holds a high-score record read by Gson: challenge, die and total scores, each with its rank,
 * plus a body text. There are no setters, so the values come only from the JSON, and a key absent
 * there leaves its field null.
 */
package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

public final class MyHighscores {
  /**
   * Gson matches these key strings exactly, so editing one stops that field from being filled.
   */
  @SerializedName(
      value = "challange"
  )
  private Integer challange;
  @SerializedName(
      value = "chxrank"
  )
  private Integer chxrank;
  @SerializedName(
      value = "die"
  )
  private Integer die;
  @SerializedName(
      value = "dierank"
  )
  private Integer dierank;
  @SerializedName(
      value = "total"
  )
  private Integer total;
  @SerializedName(
      value = "totalrank"
  )
  private Integer totalrank;
  @SerializedName(
      value = "body"
  )
  private String body;

  public final Integer getChallange() {
    return this.challange;
  }

  public final Integer getChxrank() {
    return this.chxrank;
  }

  public final Integer getDie() {
    return this.die;
  }

  public final Integer getDierank() {
    return this.dierank;
  }

  public final Integer getTotal() {
    return this.total;
  }

  public final Integer getTotalrank() {
    return this.totalrank;
  }

  public final String getBody() {
    return this.body;
  }
}
