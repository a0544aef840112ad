package app.divider;

/**
 * One cell of a grid line, spanning spanSize columns.
 */
public final class GridItem {
	/**
	 * Number of columns this cell covers in its line.
	 */
	public final int spanSize;

	public GridItem(int spanSize) {
		this.spanSize = spanSize;
	}
}
