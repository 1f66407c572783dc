/*
 * Gesture listener for the more-keys keyboard. It forwards key, press, release and text events to
 * that keyboard's mListener. Hard keys, swipes, settings launches and glides are ignored.
 */
package app.support;

final class ForwardingListener implements GestureListener 
{
	final MoreKeysKeyboard keyboard;
	
	ForwardingListener(final MoreKeysKeyboard parent) {
		keyboard = parent;
	}

	public void onHardKey(int keyCode, final int[] keyCodes) 
	{
		 
	}

	public void onKey(int keyCode, final int[] keyCodes, boolean fromKeyboard) 
	{
		 // The fromKeyboard argument is dropped, and every forwarded key is reported with true.
		 keyboard.mListener.onKey(keyCode, keyCodes, true);
	}

	public void onPress(int keyCode) 
	{
		keyboard.mListener.onPress(keyCode);
	}

	public void onRelease(int keyCode) 
	{
		keyboard.mListener.onRelease( keyCode);
	}

	public void launchSettings(final Class settingsClass) {
		
	}

	@Override
	public void swipeRight() {
		
	}

	@Override
	public void swipeLeft() {
		
	}

	@Override
	public void swipeDown() {
		
	}

	@Override
	public void swipeUp() {
		
	}

	@Override
	public void onText(CharSequence text) {
		keyboard.mListener.onText(text);
	}

	@Override
	public void onGlideCompleted(final float[] keyXCoords, final float[] keyYCoords) {
		
	}
}
