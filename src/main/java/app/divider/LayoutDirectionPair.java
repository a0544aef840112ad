/*
 * Immutable pair of one horizontal and one vertical layout direction, compared field by field.
 * Each side takes one of the two values of its nested enum, or null.
 */
package app.divider;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutDirectionPair {
	public final LayoutDirectionPair.HorizontalDirection horizontal;

	public final LayoutDirectionPair.VerticalDirection vertical;

	public LayoutDirectionPair(LayoutDirectionPair.HorizontalDirection horizontal,
							   LayoutDirectionPair.VerticalDirection vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	public boolean equals(Object other) {
		// The same instance is equal at once. Otherwise the other object must be a pair whose two
		// directions both match, with nulls counting as equal to each other.
		if (this != other) {
			if (!(other instanceof LayoutDirectionPair)) {
				return false;
			} else {
				LayoutDirectionPair otherPair = (LayoutDirectionPair)other;
				return Intrinsics.areEqual(this.horizontal, otherPair.horizontal) && Intrinsics.areEqual(this.vertical, otherPair.vertical);
			}
		} else {
			return true;
		}
	}

	public int hashCode() {
		int verticalHash = 0;
		LayoutDirectionPair.HorizontalDirection horizontal = this.horizontal;
		// The horizontal hash is multiplied by 31 and the vertical hash is added, using 0 for a
		// null side. For example, both sides null give 0*31+0 = 0, the same as any other all-null
		// pair.
		int result = (horizontal != null ? horizontal.hashCode() : 0) * 31;
		LayoutDirectionPair.VerticalDirection vertical = this.vertical;
		if (vertical != null) {
			verticalHash = vertical.hashCode();
		}

		return result + verticalHash;
	}

	public String toString() {
		return "LayoutDirection(horizontal=" + this.horizontal + ", vertical=" + this.vertical + ")";
	}

	public static enum HorizontalDirection{
		LEFT_TO_RIGHT, RIGHT_TO_LEFT;
	}

	public static enum VerticalDirection{
		TOP_TO_BOTTOM, BOTTOM_TO_TOP;
	}
}
