/*
 * Runs the held fragment's updatePhaseViews; scheduleRefresh posts one to the main looper when its
 * timer fires.
 */
package com.dalvelix.tmshero;

public final class Refresher implements Runnable {
   public final FaecherFragment fragment;

   public Refresher(FaecherFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      fragment.updatePhaseViews();
   }
}
