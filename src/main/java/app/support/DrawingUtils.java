/*
 * Stateless static helpers for drawing and view work: placing and drawing a drawable, resolving
 * theme colors and attributes, blending colors, reading a resource out of a jar archive, passing
 * elevation to Material shape drawables, rethrowing fatal errors, and small math and threading
 * checks. The class has no fields, so each method works only on its arguments and the framework
 * objects they reach.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import app.divider.DividerDrawer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import androidx.core.view.ViewCompat;
import com.google.android.material.resources.MaterialAttributes;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import kotlin.jvm.internal.Intrinsics;

public class DrawingUtils {

    /**
     * The bounds are set before drawing and stay on the drawable afterwards, so a drawable shared
     * between views keeps the last rectangle set here. Only the canvas is checked for null.
     */
    public static final void drawInBounds(Drawable drawable, Canvas canvas, int left, int top, int right, int bottom) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    /**
     * Appends the class name, an opening brace and the identity hash in hex, such as
     * "Foo{1b6d3586". A null object appends "null" and nothing more.
     */
    public static void appendObjectIdentity(Object obj, StringBuilder sb) {
        String name;
        if (obj == null) {
            sb.append("null");
            return;
        }
        name = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the binary name is cut after its last
        // '.' (char 46). For example, "com.x.Outer$1" becomes "Outer$1".
        if (name.length() <= 0) {
            name = obj.getClass().getName();
            int i = name.lastIndexOf(46);
            if (i > 0) {
                name = name.substring(i + 1);
            }
        }
        sb.append(name);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(obj)));
    }

    /**
     * Linear interpolation: progress 0 gives start and 1 gives stop. lerp(10, 20, 0.25) = 7.5 + 5
     * = 12.5. Progress outside 0..1 extrapolates.
     */
    public static float lerp(float start, float stop, float progress) {
        return ((1.0f - progress) * start) + (stop * progress);
    }

    /**
     * Resolves the attribute from the view's themed context. The view's class name is passed so
     * that a missing attribute fails with an exception naming it.
     */
    public static int resolveColor(View view, int theme) {
        return MaterialAttributes.resolveOrThrow(view.getContext(), theme, view.getClass().getCanonicalName());
    }

    /**
     * Returns the raw data of the resolved attribute, or the default when the theme does not
     * define it.
     */
    public static int getThemeDataOr(Context context, int attrResId, int defaultValue) {
        TypedValue value = MaterialAttributes.resolve(context, attrResId);
        return value != null ? value.data : defaultValue;
    }

    /**
     * Scales the overlay color's own alpha by the factor, then composites the overlay over the
     * base. An overlay alpha of 200 with factor 0.5 becomes 100 before blending.
     */
    public static int withAlphaScaled(int opaqueColor, int alphaColor, float alpha) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(alphaColor, Math.round(((float) Color.alpha(alphaColor)) * alpha)), opaqueColor);
    }

    /**
     * First tries a URL of the form "jar!fileName", then falls back to opening the archive file
     * directly. Returns null when both attempts fail.
     */
    public static InputStream openResourceStream(String jar, String fileName) {
        InputStream stream;
        String fullname = jar + "!" + fileName;
        try {
            stream = new URL(fullname).openStream();
            if (stream != null) {
                return stream;
            }
        } catch (IOException | AccessControlException e) {
            // fall back to reading the archive directly
        }
        try {
            // Strips the "jar:file:" prefix to get a file path and the leading '/' to get the
            // entry name, because zip entry names are relative.
            ZipFile zipFile = new ZipFile(jar.replaceFirst("^jar:file:", ""));
            ZipEntry entry = zipFile.getEntry(fileName.replaceFirst("^/", ""));
            if (entry != null) {
                // On success the ZipFile stays open because the returned stream reads from it.
                // Only the failure paths close it.
                try {
                    return zipFile.getInputStream(entry);
                } catch (IOException e) {
                    zipFile.close();
                    throw e;
                }
            }
            zipFile.close();
        } catch (IOException | AccessControlException e) {
            // resource not available
        }
        return null;
    }

    /**
     * Only Material shape backgrounds are touched, and the value goes to their setElevation. Other
     * backgrounds are left as they are.
     */
    public static void setRadius(View view, float radius) {
        Drawable it = view.getBackground();
        if (it instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) it).setElevation(radius);
        }
    }

    /**
     * Sums the elevation of every View ancestor up the parent chain, giving the drawable its
     * absolute height for the elevation overlay. Nothing happens when the overlay is disabled.
     */
    public static void setParentAbsoluteElevation(View view, MaterialShapeDrawable drawable) {
        if (drawable.isElevationOverlayEnabled()) {
            ViewParent getParent = view.getParent();
            float offset = 0.0f;
            while (getParent instanceof View) {
                View parent = (View) getParent;
                offset += ViewCompat.getElevation(parent);
                getParent = parent.getParent();
            }
            drawable.setParentAbsoluteElevation(offset);
        }
    }

    /**
     * Rethrows errors the process cannot recover from. Any other throwable returns normally, so
     * the caller can handle it.
     */
    public static void rethrowFatal(Throwable exception) {
        if (exception instanceof VirtualMachineError) {
            throw ((VirtualMachineError) exception);
        } else if (exception instanceof ThreadDeath) {
            throw ((ThreadDeath) exception);
        } else if (exception instanceof LinkageError) {
            throw ((LinkageError) exception);
        }
    }

    /**
     * 0 selects rounded corners and 1 selects cut corners. Every other value falls back to
     * rounded.
     */
    public static CornerTreatment createCornerTreatment(int i) {
        if (i == 0) {
            return new RoundedCornerTreatment();
        }
        if (i == 1) {
            return new CutCornerTreatment();
        }
        return new RoundedCornerTreatment();
    }

    public static EdgeTreatment createDefaultEdgeTreatment() {
        return new EdgeTreatment();
    }

    /**
     * Compares loopers, so this also throws on background threads that have a Looper of their own.
     */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot((double) (x2 - x1), (double) (y2 - y1));
    }

    /**
     * min is tested before max, so when min exceeds max a small value yields min. For example,
     * clamp(5, 10, 0) returns 10.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Returns the view's adapter position only when it is known (not -1) and strictly before the
     * given position. Otherwise returns null.
     */
    public static final Integer getPositionBefore(RecyclerView recyclerView, View view, int position) {
        Integer headerStartPosition = recyclerView.getChildAdapterPosition(view);
        int value = headerStartPosition.intValue();
        if (!(value != -1 && value < position)) {
            return null;
        }
        return headerStartPosition;
    }
}
