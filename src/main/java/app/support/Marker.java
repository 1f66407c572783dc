package app.support;

/**
 * Marks a type; it has no members.
 */
public interface Marker {
}
