/*
 * Names the four sides an item can have: top, bottom, start and end.
 */
package app.divider;

public enum Side {
	TOP, BOTTOM, START, END;
}
