/*
 * Room database base class that exposes the QuestionDao, with Room generating the concrete
 * subclass. The static instance field holds one shared database, and lock is a shared monitor
 * object.
 */
package com.dalvelix.tmshero;

import androidx.room.RoomDatabase;

import app.quiz.QuestionDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class QuestionsDatabase extends RoomDatabase {
  public static QuestionsDatabase instance;
  public static final QuestionsDatabase.Companion companion = new QuestionsDatabase.Companion(null);
  public static final Object lock = new Object();

  public abstract QuestionDao dao();

  public static final class Companion {
    /**
     * The DefaultConstructorMarker parameter is not used, and companion passes null.
     */
    public Companion(DefaultConstructorMarker marker) {
    }
  }
}
