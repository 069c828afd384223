package com.pelvalio.speak;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/** Text-to-speech helper: binds the platform speech engine for the given context. */
public class Speak {
    private final TextToSpeech tts;

    public Speak(Context context) {
        tts = new TextToSpeech(context, null);
    }

    /** Releases the speech engine; call when this helper is no longer needed. */
    public void shutdown() {
        tts.shutdown();
    }
}
