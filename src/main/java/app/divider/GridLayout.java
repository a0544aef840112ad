package app.divider;

import java.util.List;

/**
 * A grid of lines of cells, laid out in one orientation.
 */
public final class GridLayout {
	public final Orientation orientation;
	/**
	 * Lines in order; all of them use the single orientation above.
	 */
	public final List<GridLine> lines;

	public GridLayout(Orientation orientation, List<GridLine> lines) {
		this.orientation = orientation;
		this.lines = lines;
	}
}
