/*
 * Dispatches input method messages by their what code: composing-text refresh, language toggle,
 * suggestion updates, long-press delete, shift state, repeated spaces, and the paid and trial
 * alerts. Each case reads and changes fields of the IME instance given to the constructor. Several
 * cases re-post messages through ime.mHandler to retry or repeat later.
 */
package app.support;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

public final class ImeMessageHandler extends Handler {
    final KPTAdaptxtIME ime;

    public ImeMessageHandler(KPTAdaptxtIME ime) {
        super();

        this.ime = ime;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 12345:
                // Only this case locks the handler. It returns early when text is selected,
                // resetting mCounter first.
                synchronized (this) {
                    if (ime.mInputConnection != null) {
                        ExtractedText textBeforeRemove = ime.mInputConnection.getExtractedText(new ExtractedTextRequest(),
                                0);
                        if (textBeforeRemove != null && textBeforeRemove.selectionStart != textBeforeRemove.selectionEnd) {
                            ime.mCounter = 0;
                            return;
                        }

                        // If ime.mHandler still has a 12345 queued, that copy is pushed back to
                        // 500 ms from now and this one does nothing, so a quick series of requests
                        // collapses into one run after the last.
                        if (ime.mHandler != null && ime.mHandler.hasMessages(12345)) {
                            ime.mHandler.removeMessages(12345);
                            ime.mHandler.sendEmptyMessageDelayed(12345, 500L);
                            return;
                        }
                        ime.mCounter = 0;
                        if (ime.mCoreEngine != null && ime.mInputConnection != null) {
                            // The batch edit groups the changes made by
                            // setPreExistingTextToComposingMode, so the editor applies them as one
                            // update.
                            ime.mInputConnection.beginBatchEdit();
                            ime.setPreExistingTextToComposingMode(ime.mInputConnection);
                            ime.mInputConnection.endBatchEdit();
                        }
                    } else {
                        ime.mCounter = 0;
                        return;
                    }
                }
                break;

            case 5:
                // After the language switch, the candidate bar refreshes at once and suggestions
                // are rebuilt after SUGGESTION_DELAY.
                ime.toggleLanguage(true, false);

                ime.mCandidateViewContainer.updateCandidateBar();
                ime.postUpdateSuggestions(KPTAdaptxtIME.SUGGESTION_DELAY);
                break;

            case 0:
                // Ignored while the application's own candidate bar is shown; an arg1 of 0 skips
                // the multitap step and only refreshes suggestions.
                if (!ime.mShowApplicationCandidateBar) {
                    if (msg.arg1 != 0) {
                        ime.handleMultitapInputToCore(msg.arg1);
                    }
                    ime.updateSuggestions();
                }
                break;

            case 11:
                if (ime.mInputConnection != null) {
                    ExtractedText textBeforeRemove = ime.mInputConnection.getExtractedText(new ExtractedTextRequest(), 0);

                    // A selection cancels long-press delete and resets mCounter, and an empty
                    // field does nothing; otherwise the backward-navigation flag is set before the
                    // delete runs.
                    if (textBeforeRemove != null && textBeforeRemove.selectionStart != textBeforeRemove.selectionEnd) {
                        ime.mCounter = 0;
                        return;
                    } else if (textBeforeRemove != null && textBeforeRemove.text != null && textBeforeRemove.text.length() > 0) {
                        PreferenceKeys.mIsNavigationBackwar = true;
                        ime.handleDeleteOnLongPress(ime.mIsSIPInput);
                    }
                } else {
                    ime.mCounter = 0;
                    return;
                }
                break;

            case 2:
                // mIsSIPInput selects the soft-keyboard shift update; otherwise the
                // hardware-keyboard update runs.
                if (ime.mIsSIPInput) {
                    ime.updateShiftKeyState(ime.getCurrentInputEditorInfo());
                } else {
                    ime.updateHKBShiftKeyState(ime.getCurrentInputEditorInfo());
                }
                break;

            case 9:
                // Message 9 types a space and re-sends itself at once, so it repeats until
                // something removes message 9.
                ime.handleUserInput(Keyboard.KEYCODE_SPACE, true);
                ime.mHandler.sendEmptyMessage(9);
                break;

            case 10:
                if (ime.mInputView != null && ime.mInputView.getWindowVisibility() == View.VISIBLE) {
                    if (ime.mOptionsDialog != null && !ime.mOptionsDialog.isShowing()) {
                    }
                } else {
                    // Until the input view exists and is visible, message 10 is re-posted every 50
                    // ms; removing it first keeps at most one copy queued.
                    ime.mHandler.removeMessages(10);
                    ime.mHandler.sendEmptyMessageDelayed(10,
                            50L);
                }
                break;

            case 12:
                // Same 50 ms polling as message 10, showing the paid alert once the input view is
                // visible; message 13 does the same for the trial alert.
                if (ime.mInputView != null && ime.mInputView.getWindowVisibility() == View.VISIBLE) {
                    ime.showPaidAlertDialog();
                } else {
                    ime.mHandler.removeMessages(12);
                    ime.mHandler.sendEmptyMessageDelayed(
                            12,
                            50L);
                }
                break;

            case 13:
                if (ime.mInputView != null && ime.mInputView.getWindowVisibility() == View.VISIBLE) {
                    ime.showTrialAlertDialog();
                } else {
                    ime.mHandler.removeMessages(13);
                    ime.mHandler.sendEmptyMessageDelayed(
                            13,
                            50L);
                }
                break;
        }
    }
}
