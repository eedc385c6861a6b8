/*
 * Stand-in for the Baidu speech-synthesis SDK (a TTS engine that can't be had here): it speaks
 * through the platform's TextToSpeech, taking the volume parameter (0-15) as the speech volume.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";

    private static final SpeechSynthesizer instance = new SpeechSynthesizer();
    private final Bundle params = new Bundle();
    private Context context;
    private TextToSpeech tts;

    public static SpeechSynthesizer getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setParam(String key, String value) {
        params.putString(key, value);
    }

    public void initTts(TtsMode mode) {
        tts = new TextToSpeech(context, status -> { });
    }

    public int speak(String text) {
        Bundle p = new Bundle();
        p.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(params.getString(PARAM_VOLUME, "15")) / 15f);
        return tts.speak(text, TextToSpeech.QUEUE_ADD, p, String.valueOf(text.hashCode()));
    }
}
