/*
 * RecognitionListener for the voice key that acts only in onResults. Every other callback, onError
 * included, has an empty body, so a failed recognition types nothing.
 */
package app.support;

import android.os.Bundle;
import android.speech.RecognitionListener;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;

import java.util.ArrayList;

/**
 * Takes what the voice key's recognizer heard: its best result is typed into the editor.
 */
public final class SpeechResultsListener implements RecognitionListener {

    final KPTAdaptxtIME ime;

    public SpeechResultsListener(KPTAdaptxtIME ime) {
        this.ime = ime;
    }

    public void onResults(Bundle results) {
        // A null bundle gives null here, and so does a bundle without the results list; either way
        // nothing is typed.
        ArrayList<String> heard = results == null ? null
                : results.getStringArrayList(SpeechRecognizerWrapper.RESULTS_RECOGNITION);
        // Only the first entry, the recognizer's top-ranked result, is typed. An empty first
        // string is skipped, so onText never receives empty text.
        if (heard != null && !heard.isEmpty() && heard.get(0).length() > 0) {
            ime.onText(heard.get(0));
        }
    }

    public void onReadyForSpeech(Bundle params) {
    }

    public void onBeginningOfSpeech() {
    }

    public void onRmsChanged(float rmsdB) {
    }

    public void onBufferReceived(byte[] buffer) {
    }

    public void onEndOfSpeech() {
    }

    public void onError(int error) {
    }

    public void onPartialResults(Bundle partialResults) {
    }

    public void onEvent(int eventType, Bundle params) {
    }
}
