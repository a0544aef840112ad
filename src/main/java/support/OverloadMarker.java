package support;

/**
 * Marker type that only tells constructors with otherwise equal parameters apart.
 */
public final class OverloadMarker {
}
