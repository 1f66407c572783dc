package app.support;

/**
 * One key of the keyboard geometry sent with KeyboardLayout.
 */
public class LayoutKey {
}
