/*
 * Wraps the platform SpeechRecognizer for one context: construction creates the recognizer, after
 * which listener registration, start, cancel and destroy are passed straight to it. Loading this
 * class fails with an error if the platform recognizer class cannot be found, and the static
 * helper reports whether recognition is available.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.speech.SpeechRecognizer;

import java.lang.reflect.Method;

// Thin wrapper around the platform SpeechRecognizer.

public class SpeechRecognizerWrapper {

    private static final String TAG = "KPTWrapSpeechRecognizer";

    public static final int ERROR_NETWORK_TIMEOUT = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_AUDIO = 3;
    public static final int ERROR_SERVER = 4;
    public static final int ERROR_CLIENT = 5;
    public static final int ERROR_SPEECH_TIMEOUT = 6;
    public static final int ERROR_NO_MATCH = 7;
    public static final String RESULTS_RECOGNITION = "results_recognition";

    static Method mSpeechRecognizer_createSpeechRecognizer;
    private SpeechRecognizer mSpeechRecognizer;

    static {
        // Class.forName throws if the class is absent; rethrowing as RuntimeException makes class
        // initialization fail, so the first use of this class, including checkAvailable, reports
        // it.
        try {
            // Fail early if the platform class is missing
            Class.forName("android.speech.SpeechRecognizer");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public SpeechRecognizerWrapper(Context context) {
        {
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        }
    }

    // Calling this forces the static availability check above to run
    public static void checkAvailable() {
    }

    public static boolean isRecognitionAvailable(Context context) {

        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    public void setRecognitionListener(SpeechResultsListener listener) {
        mSpeechRecognizer.setRecognitionListener(listener);
    }

    public void startListening(Intent recognizerIntent) {
        mSpeechRecognizer.startListening(recognizerIntent);
    }

    public void destroy() {
        try {
            // Exceptions from the platform destroy are swallowed, so destroy returns quietly even
            // if it fails.
            mSpeechRecognizer.destroy();
        } catch (Exception e) {
            // Suppress any exception.
        }
    }

    public void cancel() {
        mSpeechRecognizer.cancel();
    }

}
