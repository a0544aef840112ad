/*
 * Click handler for the quiz fragment's sketchpad: kinds 0, 1 and 2 all toggle the sketchpad, and
 * any other kind clears it, so several buttons share one class by passing different kinds.
 */
package app.quiz;

import android.view.View;

public final class UnitClickListener implements View.OnClickListener {
    public final int kind;
    public final QuizFragment fragment;
    public UnitClickListener(QuizFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.toggleSketchpad();
                break;
            case 1:
                fragment.toggleSketchpad();
                break;
            case 2:
                fragment.toggleSketchpad();
                break;
            default:
                fragment.sketchpad.clear();
                break;
        }
    }
}
