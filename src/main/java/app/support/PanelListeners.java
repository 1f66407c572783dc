/*
 * Only groups nested listener types; the private constructor stops it from being created.
 */
package app.support;

/**
 * Listener types of the keyboard's pop-up panels.
 */
public final class PanelListeners {

    /** A panel that takes over the touches of the finger that opened it. */
    public interface Callback {
    }

    private PanelListeners() {
    }
}
