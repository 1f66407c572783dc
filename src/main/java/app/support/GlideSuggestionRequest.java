/*
 * Holds the two coordinate arrays of one stroke by reference; point i is the pair xCoords[i] and
 * yCoords[i].
 */
package app.support;

/**
 * A glide (swipe) suggestion request carried by SuggestionRequest: the points of the stroke, in the
 * coordinates of the keyboard layout last sent with KPTCMD_KEYMAP_SETLAYOUTDETAILS.
 */
public class GlideSuggestionRequest {
    final float[] xCoords;
    final float[] yCoords;

    public GlideSuggestionRequest(float[] xCoords, float[] yCoords) {
        this.xCoords = xCoords;
        this.yCoords = yCoords;
    }
}
