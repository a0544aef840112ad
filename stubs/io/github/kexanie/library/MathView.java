/*
 * Stand-in for the MathView library (io.github.kexanie.library), which no package registry serves here.
 * The real view renders TeX in a WebView; this one shows the text, read as HTML, in a TextView.
 * Only the members the app calls.
 */
package io.github.kexanie.library;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class MathView extends TextView {
    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        super.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }
}
