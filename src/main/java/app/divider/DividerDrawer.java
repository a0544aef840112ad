package app.divider;

import com.google.android.material.shape.ShapePath;

/**
 * Divider drawing hook; calling {@link #draw} on this class throws a NullPointerException.
 */
public class DividerDrawer {
	/**
	 * Always throws; a subclass must override this before drawing anything.
	 */
	public void draw(ShapePath canvas, float from, float across, float length) {
		throw null;
	}

}
