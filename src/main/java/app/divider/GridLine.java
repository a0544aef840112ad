/*
 * Value holder for one line of grid cells; equality, hash and text form all come from the cell
 * list alone.
 */
package app.divider;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GridLine {
  public final List<GridItem> cells;

  public GridLine(List<GridItem> cells) {
	  this.cells = cells;
  }

  @Override
  public boolean equals(Object other) {
	  return other instanceof GridLine && Intrinsics.areEqual(this.cells, ((GridLine)other).cells);
  }

  @Override
  public int hashCode() {
	  List<GridItem> cells = this.cells;
	  // A null list hashes to 0, which matches equals, since two null lists count as equal there.
	  return cells != null ? cells.hashCode() : 0;
  }

  @Override
  public String toString() {
	  return "Line(cells=" + this.cells + ")";
  }
}
