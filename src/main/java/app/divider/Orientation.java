/*
 * Two-value axis enum, with helpers that test which of the two axes a value is.
 */
package app.divider;

public enum Orientation {
	VERTICAL, HORIZONTAL;

	public final boolean isHorizontal() {
		return this == HORIZONTAL;
	}

	public final boolean isVertical() {
		return this == VERTICAL;
	}
}
