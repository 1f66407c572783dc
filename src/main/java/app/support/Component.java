package app.support;

/**
 * A part of a tree of components.
 */
public interface Component {
}
