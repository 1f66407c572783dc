/*
 * Key type that Keyboard.Layout creates for every XML key; createKeyFromXml fills the three
 * position fields after construction, and swaps exchange label2 along with the codes, labels and
 * popup characters.
 */
package app.support;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * One key of a layout read from res/xml: the framework key (codes, label, size, place, popup
 * characters) plus the row it stands in, its index in that row and its index in the layout.
 */
public class KeyboardKey extends android.inputmethodservice.Keyboard.Key {

    public CharSequence label2;
    public int rowNumber;
    public int keyIndexInRow;
    public int actualKeyPosition;

    public KeyboardKey(Resources res, android.inputmethodservice.Keyboard.Row parent, int x, int y,
            XmlResourceParser parser) {
        super(res, parent, x, y, parser);
    }
}
