/*
 * TimerTask that hands an AnimatorSet over to the owner activity's main thread. run() executes on
 * the Timer's own thread, so it posts animatorSet::start to a Handler bound to the main Looper
 * instead of starting the animation there.
 */
package com.dalvelix.tmshero;

import android.animation.AnimatorSet;
import android.os.Handler;

import java.util.TimerTask;

public class MainThreadTask extends TimerTask {
    public static final int INITIAL_VALUE = 0;
    public final ErgebnisActivity.ErgebnisActivityOwner owner;
    public final AnimatorSet animatorSet;

    public MainThreadTask(ErgebnisActivity.ErgebnisActivityOwner owner, AnimatorSet animatorSet) {
        this.owner = owner;
        this.animatorSet = animatorSet;
    }

    // Reicht das AnimatorSet an den Hauptthread weiter
    @Override
    public void run() {
        Handler mainThread = new Handler(owner.activity.getMainLooper());
        mainThread.post(animatorSet::start);
    }
}
