package app.support;

import android.os.Handler;
import android.os.Message;

/**
 * Repeats a held clipboard-panel key (0 left, 1 right, 2 delete, 3 up, 4 down) until the finger
 * lifts. After a few repeats, left, right and delete go by whole words; the panel resets the count
 * (its DELAY) when the key is let go.
 */
final class RepeatHandler extends Handler {

    private static final int REPEAT_INTERVAL = 100;
    /** Repeats that go by one character before the word steps begin. */
    private static final int LONGPRESS_DELAY = 5;

    final ClipboardController controller;

    RepeatHandler(ClipboardController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean byWord = ++controller.DELAY > LONGPRESS_DELAY;
        switch (msg.what) {
            case 0:
                controller.mKptAdaptxtIME.clipboardLeft(byWord);
                break;
            case 1:
                controller.mKptAdaptxtIME.clipboardRight(byWord);
                break;
            case 2:
                controller.mKptAdaptxtIME.clipboardDelete(byWord);
                break;
            case 3:
                controller.mKptAdaptxtIME.clipboardUp();
                break;
            case 4:
                controller.mKptAdaptxtIME.clipboardDown();
                break;
            default:
                return;
        }
        controller.updateDrawables();
        sendEmptyMessageDelayed(msg.what, REPEAT_INTERVAL);
    }
}
