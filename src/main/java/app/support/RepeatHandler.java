/*
 * Handler behind key repeat on the clipboard panel. Each message does one step of the held key's
 * action on the input method and redraws the panel, then queues the same message again after
 * REPEAT_INTERVAL. Nothing here stops the loop; it ends only when the pending message is taken off
 * the queue. The step counter lives on ClipboardController and is shared with the panel.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

/**
 * Repeats a held clipboard-panel key (0 left, 1 right, 2 delete, 3 up, 4 down) until the finger
 * lifts. After a few repeats, left, right and delete go by whole words; the panel resets the count
 * (its mRepeatCount) when the key is let go.
 */
final class RepeatHandler extends Handler {

    final ClipboardController controller;

    RepeatHandler(ClipboardController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // The counter is raised before the comparison. With LONGPRESS_DELAY equal to n, repeats 1
        // to n move by character and repeat n+1 onward moves by word. Up and down ignore the flag.
        boolean byWord = ++controller.mRepeatCount > ClipboardController.LONGPRESS_DELAY;
        switch (msg.what) {
            case ClipboardController.MSG_LEFT:
                controller.mKptAdaptxtIME.clipboardLeft(byWord);
                break;
            case ClipboardController.MSG_RIGHT:
                controller.mKptAdaptxtIME.clipboardRight(byWord);
                break;
            case ClipboardController.MSG_DELETE:
                controller.mKptAdaptxtIME.clipboardDelete(byWord);
                break;
            case ClipboardController.MSG_UP:
                controller.mKptAdaptxtIME.clipboardUp();
                break;
            case ClipboardController.MSG_DOWN:
                controller.mKptAdaptxtIME.clipboardDown();
                break;
            // An unknown code returns before the redraw and the re-send, so no repeat follows it.
            default:
                return;
        }
        controller.updateDrawables();
        // Sends the same what code again, which keeps the repeat going for as long as the key's
        // message stays queued.
        sendEmptyMessageDelayed(msg.what, ClipboardController.REPEAT_INTERVAL);
    }
}
