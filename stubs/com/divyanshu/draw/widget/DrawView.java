/*
 * Stand-in for the drawing view of the AndroidDraw library (com.divyanshu.draw.widget), which no package
 * registry serves here. A view the user draws lines on with the finger; only the members the app calls.
 */
package com.divyanshu.draw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View {
    private final List<Path> paths = new ArrayList<>();
    private final List<Float> widths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth = 8f;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    /** Removes everything drawn so far. */
    public void clear() {
        paths.clear();
        widths.clear();
        invalidate();
    }

    /** Removes the drawing, as clear() does. */
    public void reset() {
        clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                paths.add(path);
                widths.add(strokeWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!paths.isEmpty()) paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
                break;
            default:
                return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            paint.setStrokeWidth(widths.get(i));
            canvas.drawPath(paths.get(i), paint);
        }
    }
}
