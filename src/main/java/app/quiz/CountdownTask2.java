/*
 * Timer tick that moves each countdown update onto the UI thread by handing runOnUiThread a
 * CountdownUpdater built with this task.
 */
package app.quiz;

import com.dalvelix.tmshero.BookPlusFragment;

import java.util.TimerTask;

public final class CountdownTask2 extends TimerTask {
    public final BookPlusFragment fragment;

    public CountdownTask2(BookPlusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.U().runOnUiThread(new CountdownUpdater(fragment, this));
    }
}
