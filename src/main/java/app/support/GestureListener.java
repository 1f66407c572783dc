package app.support;

/**
 * The keyboard's listener as the more-keys panel feeds it: the key events of
 * Keyboard.KeyboardActionListener, plus a finished glide stroke given by the key centres it passed.
 */
public interface GestureListener extends Keyboard.KeyboardActionListener {

    void onGlideCompleted(float[] keyXCoords, float[] keyYCoords);
}
