/*
 * Runs on a Handler for the candidate strip; it acts only on message code 3 and ignores every
 * other code.
 */
package app.support;

import android.os.Handler;
import android.os.Message;

final class SuggestionHandler extends Handler{
    final CandidateView candidateView;

    SuggestionHandler(CandidateView candidateView) {
        this.candidateView = candidateView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // For a suggestion that does not come from the framework editor, a code-3 message
                // starts word removal instead of insertion.
                if (!candidateView.mIsFrameWorkEditorSuggestion) {
                    this.candidateView.mStopInsertSuggestion = true;
                    this.candidateView.removeHighlight();
                    this.candidateView.dismissExpandedSuggWindow();
                    // Touch tracking is reset and the touch listener is removed, so touches reach
                    // the strip while the removal dialog is open.
                    this.candidateView.startX = -1;
                    this.candidateView.setOnTouchListener(null);
                    this.candidateView.mService.removeWordDialog(this.candidateView.mSelectedSuggestion, this.candidateView.mSelectedIndex, true);
                    // Touch handling is restored only when no suggestion-delete dialog is showing;
                    // otherwise the strip stays detached.
                    if (!this.candidateView.mService.isSuggestionDelDialogShown()) {
                        this.candidateView.registerOnTouchEvent();
                    }
                    this.candidateView.invalidate();
                    return;
                }
                // Suggestions from the framework editor are inserted rather than offered for
                // removal.
                this.candidateView.insertSuggestion();
                return;
            default:
                return;
        }
    }
}
