package com.dalvelix.tmshero;

import androidx.room.RoomDatabase;

import app.quiz.RowAccessor;

import util.CollectionUtils;

/**
 * Declares dao() for a subclass to supply. instance is a single static slot shared across the
 * process.
 */
public abstract class QuestionsDatabase extends RoomDatabase {
  public static QuestionsDatabase instance;
  public static final QuestionsDatabase.Companion companion = new QuestionsDatabase.Companion((CollectionUtils) null);

  public abstract RowAccessor dao();

  public static final class Companion {
    /**
     * The CollectionUtils parameter is not used, and companion passes null.
     */
    public Companion(CollectionUtils marker) {
    }
  }
}
