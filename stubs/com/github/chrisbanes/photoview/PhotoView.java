/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which no package registry serves here.
 * The real view adds pinch zoom to an ImageView; this one is a plain ImageView, which is all the app calls.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
