// Stand-in for the FitChart library (com.txusballesteros:FitChart), which no registry here serves.
// The app only inflates it from layouts and keeps it in a binding, so it is a plain view with the
// layout-inflation constructor.
package com.txusballesteros.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FitChart extends View {

    public FitChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
