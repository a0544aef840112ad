/*
 * Shows two phase rows, each with a status text and an arrow, plus several tappable tiles, all
 * driven by a RankingViewModel scoped to this fragment. onCreateView gets the model and inflates
 * the layout. onViewCreated then looks up every required view, packs them into a FaecherBinding
 * and attaches click listeners, or throws if a view is absent. Each onResume calls
 * updatePhaseViews, which maps both phases to a text and an arrow visibility. A phase in its
 * waiting state instead shows its end time and calls scheduleRefresh, which arms a one-shot Timer
 * whose task posts a Refresher to the main looper so updatePhaseViews runs again at that time. The
 * timer field is shared by scheduleRefresh and onPause, and both cancel the pending task before
 * anything else.
 */
package com.dalvelix.tmshero;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.txusballesteros.widgets.FitChart;

import app.quiz.ClickActionListener;
import app.quiz.FaecherClickListener;
import app.quiz.RankingViewModel;

import databinding.FaecherBinding;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.support.ViewUtils;
import util.FieldKindMapper;
import kotlin.jvm.internal.Intrinsics;

public final class FaecherFragment extends Fragment {
   public static final int $stable = 0;
   public static final int DEFAULT_VALUE = 0;
   /**
    * Assigned in onCreateView. updatePhaseViews reads this field and throws
    * UninitializedPropertyAccessException while it is still null, so the phase code can only work
    * after onCreateView has run.
    */
   public RankingViewModel viewModel;
   /** The same view model, under the name the click listeners read. */
   public RankingViewModel mMainViewModel;
   /**
    * Set only in onViewCreated, and only once every required view has been found. Every view
    * access in updatePhaseViews goes through this field and throws
    * UninitializedPropertyAccessException while it is null.
    */
   public FaecherBinding binding;
   /**
    * The most recent refresh Timer, or null before the first scheduleRefresh. The field keeps a
    * timer after it has been cancelled; cancelling an already cancelled Timer has no effect, so
    * onPause and scheduleRefresh can cancel it without tracking its state.
    */
   public Timer timer;

   /** getString(id) under the short name the phase code calls. */
   public final String s(int id) {
      return getString(id);
   }

   /** getResources() under the short name the phase code calls. */
   public final Resources r() {
      return getResources();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // ViewModelProvider(this) scopes the model to this fragment, so later calls with the same
      // owner return the same instance instead of a new one. Storing it in both fields keeps the
      // listeners and the phase code working on one shared state object.
      this.mMainViewModel = this.viewModel = new ViewModelProvider(this).get(RankingViewModel.class);
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself; attaching it here as well would give the view a parent before the fragment manager
      // tries to add it.
      return inflater.inflate(R.layout.fragment_faecher, container, false);
   }

   @Override
   public void onPause() {
      super.onPause();
      // Cancelling discards the scheduled refresh task, so the timer stops while the fragment is
      // not in the foreground; purge then removes cancelled tasks from the timer's queue. A
      // cancelled Timer cannot take new tasks, which is why scheduleRefresh always builds a fresh
      // one. onResume re-arms the schedule through updatePhaseViews.
      Timer current = this.timer;
      if (current != null) {
         current.cancel();
      }

      current = this.timer;
      if (current != null) {
         current.purge();
      }

   }

   @Override
   public void onResume() {
      super.onResume();

      // Running the update on each resume restores the texts and re-arms the refresh timer that
      // onPause cancelled, so a phase that ended while the fragment was paused appears in its new
      // state on return. An exception thrown during the update is caught and discarded, and the
      // views keep whatever they showed before.
      try {
         this.updatePhaseViews();
      } catch (Exception e) {
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      // id names the view currently being looked up. When a lookup returns null the nesting stops
      // there, the matching else branch sets id to that same view, and the code after the nest
      // turns id into the error message. Each result is cast to its expected widget type, so a
      // view of another type fails with ClassCastException instead of reaching that message.
      int id = R.id.am_arrow;
      ImageView amArrow = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.am_arrow);
      ImageView amPic;
      // The views are checked in a fixed order and the first null ends the search. Only one
      // missing view is reported, even if several are absent, and none of the later views are
      // looked up at all.
      if (amArrow != null) {
         id = R.id.amPic;
         amPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.amPic);
         if (amPic != null) {
            id = R.id.bio;
            ConstraintLayout bio = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.bio);
            if (bio != null) {
               id = R.id.bioPic;
               ImageView bioPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.bioPic);
               if (bioPic != null) {
                  id = R.id.cat_am_phase;
                  TextView amPhaseText = (TextView)ViewUtils.findViewByIdRecursive(view, R.id.cat_am_phase);
                  if (amPhaseText != null) {
                     id = R.id.cat_fl_phase;
                     TextView flPhaseText = (TextView)ViewUtils.findViewByIdRecursive(view, R.id.cat_fl_phase);
                     if (flPhaseText != null) {
                        id = R.id.chemie;
                        ConstraintLayout chemie = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.chemie);
                        if (chemie != null) {
                           id = R.id.chemiePic;
                           ImageView chemiePic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.chemiePic);
                           if (chemiePic != null) {
                              id = R.id.circularProgressView;
                              FitChart circularProgressView = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView);
                              if (circularProgressView != null) {
                                 id = R.id.circularProgressView10;
                                 FitChart circularProgressView10 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView10);
                                 if (circularProgressView10 != null) {
                                    id = R.id.circularProgressView11;
                                    FitChart circularProgressView11 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView11);
                                    if (circularProgressView11 != null) {
                                       id = R.id.circularProgressView2;
                                       FitChart circularProgressView2 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView2);
                                       if (circularProgressView2 != null) {
                                          id = R.id.circularProgressView3;
                                          FitChart circularProgressView3 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView3);
                                          if (circularProgressView3 != null) {
                                             id = R.id.circularProgressView4;
                                             FitChart circularProgressView4 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView4);
                                             if (circularProgressView4 != null) {
                                                id = R.id.circularProgressView5;
                                                FitChart circularProgressView5 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView5);
                                                if (circularProgressView5 != null) {
                                                   id = R.id.circularProgressView6;
                                                   FitChart circularProgressView6 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView6);
                                                   if (circularProgressView6 != null) {
                                                      id = R.id.circularProgressView7;
                                                      FitChart circularProgressView7 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView7);
                                                      if (circularProgressView7 != null) {
                                                         id = R.id.circularProgressView8;
                                                         FitChart circularProgressView8 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView8);
                                                         if (circularProgressView8 != null) {
                                                            id = R.id.circularProgressView9;
                                                            FitChart circularProgressView9 = (FitChart)ViewUtils.findViewByIdRecursive(view, R.id.circularProgressView9);
                                                            if (circularProgressView9 != null) {
                                                               id = R.id.er;
                                                               ConstraintLayout er = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.er);
                                                               if (er != null) {
                                                                  id = R.id.erPic;
                                                                  ImageView erPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.erPic);
                                                                  if (erPic != null) {
                                                                     id = R.id.faecher_constraint_bar;
                                                                     ConstraintLayout faecherConstraintBar = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.faecher_constraint_bar);
                                                                     if (faecherConstraintBar != null) {
                                                                        id = R.id.faecher_text;
                                                                        TextView faecherText = (TextView)ViewUtils.findViewByIdRecursive(view, R.id.faecher_text);
                                                                        if (faecherText != null) {
                                                                           id = R.id.fg;
                                                                           ConstraintLayout fg = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.fg);
                                                                           if (fg != null) {
                                                                              id = R.id.fgPic;
                                                                              ImageView fgPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.fgPic);
                                                                              if (fgPic != null) {
                                                                                 id = R.id.fk;
                                                                                 ConstraintLayout fk = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.fk);
                                                                                 if (fk != null) {
                                                                                    id = R.id.fl;
                                                                                    ConstraintLayout fl = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.fl);
                                                                                    if (fl != null) {
                                                                                       id = R.id.fl_arrow;
                                                                                       ImageView flArrow = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.fl_arrow);
                                                                                       if (flArrow != null) {
                                                                                          id = R.id.flPic;
                                                                                          ImageView flPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.flPic);
                                                                                          if (flPic != null) {
                                                                                             id = R.id.imp;
                                                                                             ConstraintLayout imp = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.imp);
                                                                                             if (imp != null) {
                                                                                                id = R.id.impPic;
                                                                                                ImageView impPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.impPic);
                                                                                                if (impPic != null) {
                                                                                                   id = R.id.linearLayout;
                                                                                                   LinearLayout linearLayout = (LinearLayout)ViewUtils.findViewByIdRecursive(view, R.id.linearLayout);
                                                                                                   if (linearLayout != null) {
                                                                                                      id = R.id.mathe;
                                                                                                      ConstraintLayout mathe = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.mathe);
                                                                                                      if (mathe != null) {
                                                                                                         id = R.id.mathePic;
                                                                                                         ImageView mathePic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.mathePic);
                                                                                                         if (mathePic != null) {
                                                                                                            id = R.id.physik;
                                                                                                            ConstraintLayout physik = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.physik);
                                                                                                            if (physik != null) {
                                                                                                               id = R.id.physikPic;
                                                                                                               ImageView physikPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.physikPic);
                                                                                                               if (physikPic != null) {
                                                                                                                  id = R.id.popUpToQuizzes;
                                                                                                                  ImageButton popUpToQuizzes = (ImageButton)ViewUtils.findViewByIdRecursive(view, R.id.popUpToQuizzes);
                                                                                                                  if (popUpToQuizzes != null) {
                                                                                                                     id = R.id.refer_headtitle;
                                                                                                                     TextView referHeadtitle = (TextView)ViewUtils.findViewByIdRecursive(view, R.id.refer_headtitle);
                                                                                                                     if (referHeadtitle != null) {
                                                                                                                        id = R.id.sf;
                                                                                                                        ConstraintLayout sf = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.sf);
                                                                                                                        if (sf != null) {
                                                                                                                           id = R.id.start;
                                                                                                                           TextView start = (TextView)ViewUtils.findViewByIdRecursive(view, R.id.start);
                                                                                                                           if (start != null) {
                                                                                                                              id = R.id.textView13;
                                                                                                                              TextView textView13 = (TextView)ViewUtils.findViewByIdRecursive(view, R.id.textView13);
                                                                                                                              if (textView13 != null) {
                                                                                                                                 id = R.id.textView14;
                                                                                                                                 TextView textView14 = (TextView)ViewUtils.findViewByIdRecursive(view, R.id.textView14);
                                                                                                                                 if (textView14 != null) {
                                                                                                                                    id = R.id.wfPic;
                                                                                                                                    ImageView wfPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.wfPic);
                                                                                                                                    if (wfPic != null) {
                                                                                                                                       id = R.id.zf;
                                                                                                                                       ConstraintLayout zf = (ConstraintLayout)ViewUtils.findViewByIdRecursive(view, R.id.zf);
                                                                                                                                       if (zf != null) {
                                                                                                                                          id = R.id.zfPic;
                                                                                                                                          ImageView zfPic = (ImageView)ViewUtils.findViewByIdRecursive(view, R.id.zfPic);
                                                                                                                                          if (zfPic != null) {
                                                                                                                                             // The root view is cast to ConstraintLayout, so the
                                                                                                                                             // layout's root must be one. The binding receives
                                                                                                                                             // every looked-up view in this argument order, and
                                                                                                                                             // updatePhaseViews later reads the two phase texts
                                                                                                                                             // and the two arrows from it.
                                                                                                                                             this.binding = new FaecherBinding((ConstraintLayout)view, amArrow, amPic, bio, bioPic, amPhaseText, flPhaseText, chemie, chemiePic, circularProgressView, circularProgressView10, circularProgressView11, circularProgressView2, circularProgressView3, circularProgressView4, circularProgressView5, circularProgressView6, circularProgressView7, circularProgressView8, circularProgressView9, er, erPic, faecherConstraintBar, faecherText, fg, fgPic, fk, fl, flArrow, flPic, imp, impPic, linearLayout, mathe, mathePic, physik, physikPic, popUpToQuizzes, referHeadtitle, sf, start, textView13, textView14, wfPic, zf, zfPic);
                                                                                                                                             // Only fk, sf, fl and popUpToQuizzes get listeners
                                                                                                                                             // here. The three FaecherClickListener instances
                                                                                                                                             // share one class and differ only in the integer
                                                                                                                                             // passed with the fragment (2, 1 and 0). sf uses
                                                                                                                                             // ClickActionListener with a text argument instead.
                                                                                                                                             // Both listener types receive the fragment itself,
                                                                                                                                             // whose public fields include the shared view model.
                                                                                                                                             fk.setOnClickListener(new FaecherClickListener(this, 2));
                                                                                                                                             sf.setOnClickListener(new ClickActionListener(this, "Schlauchfiguren"));
                                                                                                                                             fl.setOnClickListener(new FaecherClickListener(this, 1));
                                                                                                                                             popUpToQuizzes.setOnClickListener(new FaecherClickListener(this, 0));
                                                                                                                                             // This return is the only successful exit; leaving
                                                                                                                                             // the nest any other way reaches the exception at
                                                                                                                                             // the end.
                                                                                                                                             return;
                                                                                                                                          }

                                                                                                                                          // This and each else branch below set id to the view
                                                                                                                                          // whose lookup just returned null. id already held
                                                                                                                                          // that value, so the message names the first view
                                                                                                                                          // missing in lookup order. For example, if am_arrow
                                                                                                                                          // through start are all found but textView13 is not,
                                                                                                                                          // id ends as R.id.textView13 and the message names
                                                                                                                                          // that resource.
                                                                                                                                          id = R.id.zfPic;
                                                                                                                                       }
                                                                                                                                    } else {
                                                                                                                                       id = R.id.wfPic;
                                                                                                                                    }
                                                                                                                                 } else {
                                                                                                                                    id = R.id.textView14;
                                                                                                                                 }
                                                                                                                              } else {
                                                                                                                                 id = R.id.textView13;
                                                                                                                              }
                                                                                                                           } else {
                                                                                                                              id = R.id.start;
                                                                                                                           }
                                                                                                                        } else {
                                                                                                                           id = R.id.sf;
                                                                                                                        }
                                                                                                                     } else {
                                                                                                                        id = R.id.refer_headtitle;
                                                                                                                     }
                                                                                                                  } else {
                                                                                                                     id = R.id.popUpToQuizzes;
                                                                                                                  }
                                                                                                               } else {
                                                                                                                  id = R.id.physikPic;
                                                                                                               }
                                                                                                            } else {
                                                                                                               id = R.id.physik;
                                                                                                            }
                                                                                                         } else {
                                                                                                            id = R.id.mathePic;
                                                                                                         }
                                                                                                      } else {
                                                                                                         id = R.id.mathe;
                                                                                                      }
                                                                                                   } else {
                                                                                                      id = R.id.linearLayout;
                                                                                                   }
                                                                                                } else {
                                                                                                   id = R.id.impPic;
                                                                                                }
                                                                                             } else {
                                                                                                id = R.id.imp;
                                                                                             }
                                                                                          } else {
                                                                                             id = R.id.flPic;
                                                                                          }
                                                                                       } else {
                                                                                          id = R.id.fl_arrow;
                                                                                       }
                                                                                    } else {
                                                                                       id = R.id.fl;
                                                                                    }
                                                                                 } else {
                                                                                    id = R.id.fk;
                                                                                 }
                                                                              } else {
                                                                                 id = R.id.fgPic;
                                                                              }
                                                                           } else {
                                                                              id = R.id.fg;
                                                                           }
                                                                        } else {
                                                                           id = R.id.faecher_text;
                                                                        }
                                                                     } else {
                                                                        id = R.id.faecher_constraint_bar;
                                                                     }
                                                                  } else {
                                                                     id = R.id.erPic;
                                                                  }
                                                               } else {
                                                                  id = R.id.er;
                                                               }
                                                            } else {
                                                               id = R.id.circularProgressView9;
                                                            }
                                                         } else {
                                                            id = R.id.circularProgressView8;
                                                         }
                                                      } else {
                                                         id = R.id.circularProgressView7;
                                                      }
                                                   } else {
                                                      id = R.id.circularProgressView6;
                                                   }
                                                } else {
                                                   id = R.id.circularProgressView5;
                                                }
                                             } else {
                                                id = R.id.circularProgressView4;
                                             }
                                          } else {
                                             id = R.id.circularProgressView3;
                                          }
                                       } else {
                                          id = R.id.circularProgressView2;
                                       }
                                    } else {
                                       id = R.id.circularProgressView11;
                                    }
                                 } else {
                                    id = R.id.circularProgressView10;
                                 }
                              } else {
                                 id = R.id.circularProgressView;
                              }
                           } else {
                              id = R.id.chemiePic;
                           }
                        } else {
                           id = R.id.chemie;
                        }
                     } else {
                        id = R.id.cat_fl_phase;
                     }
                  } else {
                     id = R.id.cat_am_phase;
                  }
               } else {
                  id = R.id.bioPic;
               }
            } else {
               id = R.id.bio;
            }
         } else {
            id = R.id.amPic;
         }
      } else {
         id = R.id.am_arrow;
      }

      // getResourceName returns the full name in package:type/entry form, so the message points at
      // the exact layout ID; it throws Resources.NotFoundException if id matches no resource.
      String name = view.getResources().getResourceName(id);
      // Throwing here leaves binding unset, so any later updatePhaseViews call fails at its first
      // binding check.
      throw new NullPointerException("Missing required view with ID: ".concat(name));
   }

   /**
    * Arms a single refresh at expiry and replaces any earlier pending one. expiry must not be
    * null, because Duration.between reads it.
    */
   public final void scheduleRefresh(LocalDateTime expiry) {
      // Cancelling first keeps at most one refresh pending from this fragment. Without it, each
      // call would leave another Timer thread alive that fires its own refresh.
      Timer current = this.timer;
      if (current != null) {
         current.cancel();
      }

      current = this.timer;
      if (current != null) {
         current.purge();
      }

      // A new Timer is needed every time, because one that has been cancelled rejects further
      // schedule calls with IllegalStateException.
      Timer newTimer = new Timer();
      // The delay is the time left until expiry in milliseconds. For example, now 13:50:00 and
      // expiry 14:05:00 give 900000; an expiry of 13:49:00 gives -60000, which the next step
      // clamps to 0.
      long delay = Duration.between(LocalDateTime.now(), expiry).toMillis();
      // Timer rejects a negative delay, so an expiry already past refreshes at once.
      delay = Math.max(delay, 0L);
      // The task runs once, on the Timer's own background thread, after delay milliseconds.
      // Android views may only be changed on the main thread, so the task does nothing but post a
      // Refresher to a Handler bound to the main looper, which then calls updatePhaseViews on that
      // thread.
      newTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            // refresh the views on the UI thread
            new Handler(Looper.getMainLooper()).post(new Refresher(FaecherFragment.this));
         }
      }, delay);
      // Keeping the new Timer lets the next scheduleRefresh or onPause cancel it.
      this.timer = newTimer;
   }

   /**
    * Sets both phase rows from the view model. For each row, the ordinal of its phase picks the
    * text and the arrow visibility, and the waiting case also arms a refresh. It must run on the
    * main thread after onCreateView and onViewCreated. The am row is handled first, so the fl
    * row's waiting case can decide whether to replace the timer the am row may have armed.
    */
   public final void updatePhaseViews() {
      FaecherBinding bind;
      RankingViewModel model;
      TextView phaseText;
      Object[] args;

      // throwUninitializedPropertyAccessException always throws; the throw null after it is never
      // reached and only marks the branch as ending for the compiler. The same pattern guards
      // every later read of viewModel and binding.
      model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
         throw null;
      }

      // Only ordinals 0, 1 and 2 have cases; any other value leaves the am text and arrow as they
      // were. Ordinals 0 and 2 pick the lernphase and fragephase strings and show the arrow;
      // ordinal 1 shows the end time and hides the arrow.
      switch (FieldKindMapper.ordinal(model.getAmPhase())) {
         case 0:
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            // The text comes from s, so it follows the current configuration's language; only the
            // time shown in the waiting case is formatted with a fixed German locale.
            bind.amPhaseText.setText(this.s(R.string.lernphase));
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            // 0 is View.VISIBLE.
            bind.amArrow.setVisibility(0);
            break;
         case 1:
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            phaseText = bind.amPhaseText;
            args = new Object[1];
            model = this.viewModel;
            if (model == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
               throw null;
            }

            // The end time is formatted as 24-hour hours and minutes. For example, an end of
            // 14:05:37 gives "14:05", which fills the single format argument of the waitphase
            // string through getString with arguments.
            args[0] = model.getAmPhaseEnd().format(DateTimeFormatter.ofPattern("HH:mm", Locale.GERMAN));
            phaseText.setText(this.r().getString(R.string.waitphase, args));
            model = this.viewModel;
            if (model == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
               throw null;
            }

            // Arming the timer at the end time makes the refresh rerun this method once the wait
            // is over, so the row moves to whatever phase the model then reports without any user
            // action.
            this.scheduleRefresh(model.getAmPhaseEnd());
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            // 4 is View.INVISIBLE, which hides the arrow but keeps its space, so the row's layout
            // does not shift between states.
            bind.amArrow.setVisibility(4);
            break;
         case 2:
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            bind.amPhaseText.setText(this.s(R.string.fragephase));
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            bind.amArrow.setVisibility(0);
      }

      model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
         throw null;
      }

      // Same mapping as the am switch, applied to the fl row's text and arrow; other ordinals
      // again leave them unchanged.
      switch (FieldKindMapper.ordinal(model.getFlPhase())) {
         case 0:
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            bind.flPhaseText.setText(this.s(R.string.lernphase));
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            bind.flArrow.setVisibility(0);
            break;
         case 1:
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            phaseText = bind.flPhaseText;
            args = new Object[1];
            model = this.viewModel;
            if (model == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
               throw null;
            }

            // Same formatting as the am row; an end of 09:30:12 gives "09:30".
            args[0] = model.getFlPhaseEnd().format(DateTimeFormatter.ofPattern("HH:mm", Locale.GERMAN));
            phaseText.setText(this.r().getString(R.string.waitphase, args));
            model = this.viewModel;
            if (model == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
               throw null;
            }

            // The am switch may already have armed a timer for its own end, and scheduleRefresh
            // replaces any pending one, so the earlier of the two ends must win. For example, am
            // waits until 14:00 and fl until 13:30: 13:30 is before 14:00, so the timer moves to
            // 13:30, and that refresh re-arms 14:00 for am. If fl waited until 14:30 instead, the
            // 14:00 timer stays; if am has left its waiting state by then, the refresh at 14:00
            // arms 14:30 for fl. Equal ends keep am's timer, which fires at the same moment.
            LocalDateTime flEnd = model.getFlPhaseEnd();
            model = this.viewModel;
            if (model == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
               throw null;
            }

            // reschedule when the am row is not waiting or this phase ends before the other one
            if (FieldKindMapper.ordinal(model.getAmPhase()) != 1 || flEnd.isBefore(model.getAmPhaseEnd())) {
               model = this.viewModel;
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
                  throw null;
               }

               this.scheduleRefresh(model.getFlPhaseEnd());
            }

            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            // Hidden with INVISIBLE like the am arrow, so this row keeps its layout while waiting.
            bind.flArrow.setVisibility(4);
            break;
         case 2:
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            bind.flPhaseText.setText(this.s(R.string.fragephase));
            bind = this.binding;
            if (bind == null) {
               Intrinsics.throwUninitializedPropertyAccessException("bind");
               throw null;
            }

            bind.flArrow.setVisibility(0);
      }

   }
}
