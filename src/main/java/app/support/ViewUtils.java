/*
 * Static helpers for geometry, rounding, view lookup, cursor column lookup and RecyclerView grids,
 * plus a small expression evaluator. evaluateTemplate parses a quoted expression, an optional
 * quoted format and a list of variable names out of a template string. It maps each $name to a JEP
 * variable and passes everything to evaluateExpression, which parses, computes and formats the
 * value. getEdgeCellMap and getGridDirection turn a grid layout and a LinearLayoutManager's
 * settings into location and direction objects.
 */
package app.support;

import android.database.Cursor;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.divider.GridItem;
import app.divider.GridLayout;
import app.divider.GridLine;
import app.divider.GridLocation;
import app.divider.LayoutDirectionPair;
import app.divider.Orientation;
import app.divider.Side;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

import org.cheffo.jeplite.JEP;
import org.cheffo.jeplite.ParseException;

import kotlin.collections.CollectionsKt;
import kotlin.internal.PlatformImplementationsKt;
import org.jacoco.agent.rt.internal_aeaf9ab.Offline;
import kotlin.jvm.internal.Intrinsics;

public class ViewUtils {
    // Coverage probes, created on first use.
    public static transient boolean[] probes;

    /**
     * Skips the call when both are the same object, since a throwable cannot suppress itself.
     * Otherwise it delegates to the platform implementation.
     */
    public static final void addSuppressed(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(throwable, exception);
        }
    }

    public static float distance(final float x1, final float y1, final float x2, final float y2) {
        final float dx = x1 - x2;
        final float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The differences are squared in int arithmetic before the square root is taken.
     */
    public static float distanceInt(final int x1, final int y1, final int x2, final int y2) {
        final int dx = x1 - x2;
        final int dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Fetches the shared probes array on the first call and records entry and exit in its first
     * two slots.
     */
    public static final float pointDistance(PointF point, PointF other) {
        boolean[] pointProbes = probes;
        if (pointProbes == null) {
            pointProbes = Offline.getProbes(-2161319093473496892L, "it/sephiroth/android/library/uigestures/GeometryKt", 8);
            probes = pointProbes;
        }
        Intrinsics.checkParameterIsNotNull(point, "receiver$0");
        Intrinsics.checkParameterIsNotNull(other, "other");
        pointProbes[0] = true;
        float sqrt = (float) Math.sqrt(Arithmetic.addSquaredDifference(other.x, point.x, other.x - point.x, (other.y - point.y) * (other.y - point.y)));
        pointProbes[1] = true;
        return sqrt;
    }

    /**
     * Rounds half away from zero because the cast truncates toward zero: 2.5 gives 3 and -2.5
     * gives -3.
     */
    public static int round(float number) {
        return (int) (number + ((float) (number < 0.0f ? -0.5f : 0.5f)));
    }

    public static int sum(int[] array) {
        int sum = 0;
        for (int i : array) {
            sum += i;
        }
        return sum;
    }

    /**
     * Walks the lines, adding their sizes until the running count passes itemPosition; the item
     * then sits at offset cellIndex in line lineIndex. For lines of sizes 3 and 3 and position 4,
     * the second line gives cellIndex 1 and lineIndex 1.
     */
    public static final EnumMap<Side, GridLocation> getEdgeCellMap(GridLayout grid, int itemPosition) {
        int lineIndex = 0;
        int itemCount = 0;
        for (GridLine line : grid.lines) {
            int nextLineIndex = lineIndex + 1;
            // Guards against the line index wrapping past Integer.MAX_VALUE.
            if (lineIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            List<GridItem> cells = line.cells;
            int cellIndex = itemPosition - itemCount;
            itemCount += cells.size();
            if (itemCount > itemPosition) {
                EnumMap<Side, GridLocation> edge = new EnumMap<>(Side.class);
                // In a vertical grid, cells run along x and lines along y. Start and end are
                // therefore vertical grid lines at cellIndex and cellIndex + 1, and top and bottom
                // are horizontal ones at lineIndex and lineIndex + 1. A horizontal grid swaps the
                // two coordinates.
                if (grid.orientation.isVertical()) {
                    edge.put(Side.START, new GridLocation(grid, cellIndex, lineIndex, Orientation.VERTICAL));
                    edge.put(Side.TOP, new GridLocation(grid, cellIndex, lineIndex, Orientation.HORIZONTAL));
                    edge.put(Side.END, new GridLocation(grid, cellIndex + 1, lineIndex, Orientation.VERTICAL));
                    edge.put(Side.BOTTOM, new GridLocation(grid, cellIndex, lineIndex + 1, Orientation.HORIZONTAL));
                } else {
                    edge.put(Side.START, new GridLocation(grid, lineIndex, cellIndex, Orientation.VERTICAL));
                    edge.put(Side.TOP, new GridLocation(grid, lineIndex, cellIndex, Orientation.HORIZONTAL));
                    edge.put(Side.END, new GridLocation(grid, lineIndex + 1, cellIndex, Orientation.VERTICAL));
                    edge.put(Side.BOTTOM, new GridLocation(grid, lineIndex, cellIndex + 1, Orientation.HORIZONTAL));
                }
                return edge;
            }
            lineIndex = nextLineIndex;
        }
        // Reached when itemPosition is at or beyond the total number of cells.
        StringBuilder sb = new StringBuilder();
        sb.append("The grid doesn't contain the item at position ");
        sb.append(itemPosition);
        sb.append(".");
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * Searches each direct child's subtree in order and returns the first hit. The id of v itself
     * is not checked, and a non-ViewGroup yields null.
     */
    public static <T extends View> T findViewByIdRecursive(View v, int rid) {
        T t;
        if (!(v instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) v;
        int N = viewGroup.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = viewGroup.getChildAt(i);
            if ((t = child.findViewById(rid)) != null) {
                return t;
            }
        }
        return null;
    }

    public static <T extends View> T findChildViewById(View v, int rid) {
        return findViewByIdRecursive(v, rid);
    }

    /**
     * Expects a template such as f("$a*2", "%.1f", a): a quoted expression, an optional quoted
     * format, then comma-separated variable names before ')'. Returns null when the expression's
     * quotes are missing.
     */
    public static String evaluateTemplate(String template, Map<String, Object> variables) {
        String[] input = null;
        String format = null;
        int p0 = template.indexOf("\"");
        if (p0 < 0) {
            return null;
        }
        int expressionStart = p0 + 1;
        int p1 = template.indexOf("\"", expressionStart);
        if (p1 < 0) {
            return null;
        }
        String expression = template.substring(expressionStart, p1);
        int pos = p1 + 1;
        int p2 = template.indexOf("\"", pos);
        // The format is taken only when a second pair of quotes follows. pos then moves past it,
        // so variable names are read after the format.
        if (p2 > 0) {
            int formatStart = p2 + 1;
            int p3 = template.indexOf("\"", formatStart);
            if (p3 > 0) {
                format = template.substring(formatStart, p3);
                pos = p3 + 1;
            }
        }
        // Every $name in the expression becomes a variable named Vname
        int index = expression.indexOf("$");
        int rc = 0;
        ArrayList<String> dynamicVariables = null;
        // Each name runs over the letters, digits and underscores after '$'. Repeated names are
        // kept once, in order of first appearance.
        while (index > -1) {
            index++;
            char c = expression.charAt(index);
            int end = index;
            while ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || (c >= '0' && c <= '9')) {
                end++;
                if (end >= expression.length()) {
                    break;
                }
                c = expression.charAt(end);
            }
            if (dynamicVariables == null) {
                dynamicVariables = new ArrayList<>();
            }
            String variableName = "V" + expression.substring(index, end);
            if (!dynamicVariables.contains(variableName)) {
                dynamicVariables.add(variableName);
            }
            index = expression.indexOf("$", end);
        }
        String[] symbols = dynamicVariables != null && dynamicVariables.size() != 0 ? dynamicVariables.toArray(new String[dynamicVariables.size()]) : null;
        String parsedExpression;
        if (symbols != null) {
            // Every '$' becomes 'V', matching the variable names collected above.
            parsedExpression = expression.replaceAll("\\$", "V");
            int comma = template.indexOf(",", pos);
            if (comma > 0) {
                pos = comma + 1;
            }
            int close = template.indexOf(")", pos);
            // Names are read up to ')' or the end of the template, and a leading '~' or '$' is
            // stripped before lookup. Only String values are taken; any other type leaves a null,
            // which evaluateExpression binds as 0.
            String[] vars = template.substring(pos, close < 0 ? template.length() : close).split(",");
            if (vars != null) {
                input = new String[vars.length];
                for (int i = 0; i < vars.length; i++) {
                    String temp = vars[i].trim();
                    if (temp.startsWith("~") || temp.startsWith("$")) {
                        temp = temp.substring(1);
                    }
                    // Inputs are matched to symbols by position, so the listed names must follow
                    // the order in which they first appear in the expression.
                    Object value = variables.get(temp);
                    if (value instanceof String) {
                        input[i] = (String) value;
                    }
                }
            }
        } else {
            parsedExpression = expression;
        }
        try {
            return evaluateExpression(parsedExpression, format, symbols, input);
        } catch (NumberFormatException e) {
            StringBuilder s = new StringBuilder();
            if (input != null) {
                while (rc < input.length) {
                    if (rc > 0) {
                        s.append(",");
                    }
                    s.append(input[rc]);
                    rc++;
                }
            }
            StringBuilder message = new StringBuilder();
            message.append("[error evaluating expression - '");
            message.append(expression);
            message.append("' - input (");
            message.append(s);
            message.append(") must be numeric]");
            return message.toString();
        }
    }

    /**
     * Variables are bound only when both arrays exist and there are at least as many inputs as
     * symbols. A null input binds 0.0.
     */
    public static String evaluateExpression(String expression, String format, String[] symbols, String[] input) {
        JEP jep = new JEP();
        jep.addStandardConstants();
        jep.addStandardFunctions();
        if (!(symbols == null || input == null || symbols.length > input.length)) {
            for (int i = 0; i < symbols.length; i++) {
                if (symbols[i] != null) {
                    jep.addVariable(symbols[i], input[i] != null ? Double.parseDouble(input[i]) : 0.0d);
                }
            }
        }
        try {
            jep.parseExpression(expression);
            double val = jep.getValue();
            if (format == null) {
                return Double.toString(val);
            }
            try {
                // A format starting with '%' is a Formatter pattern; anything else is a
                // DecimalFormat pattern. A bad pattern falls back to the plain double text.
                if (format.startsWith("%")) {
                    return String.format(format, new Object[]{Double.valueOf(val)});
                }
                return new DecimalFormat(format).format(val);
            } catch (NumberFormatException e) {
                return Double.toString(val);
            } catch (IllegalFormatException e) {
                return Double.toString(val);
            } catch (IllegalArgumentException e) {
                return Double.toString(val);
            }
        } catch (ParseException e) {
            e.printStackTrace(System.err);
            return e.getMessage();
        } catch (Exception e) {
            e.printStackTrace(System.err);
            return e.getMessage();
        }
    }

    /**
     * Retries with the name quoted in backticks. Returns -1 if neither form is present.
     */
    public static int getColumnIndexSafe(Cursor cursor, String name) {
        int ix = cursor.getColumnIndex(name);
        if (ix >= 0) {
            return ix;
        }
        return cursor.getColumnIndex("`" + name + "`");
    }

    /**
     * The backtick retry uses getColumnIndexOrThrow, so a column missing in both forms throws
     * IllegalArgumentException.
     */
    public static int getColumnIndexOrThrowSafe(Cursor cursor, String name) {
        int ix = cursor.getColumnIndex(name);
        if (ix >= 0) {
            return ix;
        }
        return cursor.getColumnIndexOrThrow("`" + name + "`");
    }

    public static final LayoutDirectionPair getGridDirection(LinearLayoutManager manager) {
        // Orientation 1 is vertical; layout direction 1 is right-to-left.
        int orientation = manager.getOrientation() == LinearLayoutManager.VERTICAL ? 1 : 0;
        boolean reverseLayout = manager.getReverseLayout();
        boolean rightToLeft;
        // Vertical lists take their horizontal direction from RTL alone, and reverseLayout makes
        // them bottom-to-top. Horizontal lists stay top-to-bottom, and reverseLayout flips their
        // horizontal direction, so RTL with reverse gives left-to-right.
        if (orientation != 0) {
            rightToLeft = manager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            rightToLeft = manager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            rightToLeft ^= reverseLayout;
        }
        LayoutDirectionPair.HorizontalDirection horizontalDirection = rightToLeft ? LayoutDirectionPair.HorizontalDirection.RIGHT_TO_LEFT : LayoutDirectionPair.HorizontalDirection.LEFT_TO_RIGHT;
        LayoutDirectionPair.VerticalDirection verticalDirection = orientation != 0 && reverseLayout ? LayoutDirectionPair.VerticalDirection.BOTTOM_TO_TOP : LayoutDirectionPair.VerticalDirection.TOP_TO_BOTTOM;
        return new LayoutDirectionPair(horizontalDirection, verticalDirection);
    }
}
