package app.divider;

/**
 * A divider of a grid: its origin cell (x, y) and the orientation it runs in.
 */
public final class GridLocation {
	/**
	 * The grid that the origin coordinates refer to.
	 */
	public final GridLayout grid;
	public final int originX;
	public final int originY;
	/**
	 * Stored separately from the grid's own orientation.
	 */
	public final Orientation orientation;

	public GridLocation(GridLayout grid, int originX, int originY, Orientation orientation) {
		this.grid = grid;
		this.originX = originX;
		this.originY = originY;
		this.orientation = orientation;
	}
}
