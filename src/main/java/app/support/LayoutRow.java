package app.support;

/**
 * One row of the keyboard geometry sent with KeyboardLayout.
 */
public class LayoutRow {
}
