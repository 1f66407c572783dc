/*
 * Holds one key's code and its position (x, y) and size (width, height) as package-private final
 * fields that are set once in the constructor.
 */
package app.support;

/**
 * One key of the keyboard geometry sent with KeyboardLayout: its first code and its bounds.
 */
public class LayoutKey {
    final int code;
    final int x;
    final int y;
    final int width;
    final int height;

    public LayoutKey(int code, int x, int y, int width, int height) {
        this.code = code;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
