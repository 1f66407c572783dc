/*
 * Implementers receive the usual key events and, once per completed glide, its points as two
 * arrays in which index i of each array is one point.
 */
package app.support;

/**
 * The keyboard's listener as the more-keys panel feeds it: the key events of
 * Keyboard.KeyboardActionListener, plus a finished glide stroke given by its points, in the
 * coordinates of the keyboard's layout.
 */
public interface GestureListener extends Keyboard.KeyboardActionListener {

    void onGlideCompleted(float[] keyXCoords, float[] keyYCoords);
}
