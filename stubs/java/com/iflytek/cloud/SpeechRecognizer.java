/*
 * Stand-in for iFlytek MSC's dictation recognizer (com.iflytek.cloud), which no registry serves:
 * only the members this app calls. Speech recognition is an engine and the microphone a device, so
 * what the microphone hears is what a run gives it with SpeechRecognizer.hear(words). Listening
 * needs RECORD_AUDIO; when it stops, the listener gets the words heard as the final result, as plain
 * text when RESULT_TYPE is "plain", else in the dictation JSON ({"sn","ls","ws":[{"cw":[{"w"}]}]});
 * without punctuation when ASR_PTT is "0". Nothing heard gives error 10118. Callbacks come on the
 * main thread, as the SDK's do.
 */
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static String heard;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private int sn;

    /** The words the microphone hears during the next listening (null: silence). */
    public static synchronized void hear(String words) {
        heard = words;
    }

    private static synchronized String takeHeard() {
        String words = heard;
        heard = null;
        return words;
    }

    private SpeechRecognizer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (listener != null) {
            recognizer.main.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    /** SpeechConstant.PARAMS with null clears all parameters. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (this.listener != null) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return ErrorCode.ERROR_AUDIO_RECORD;
        }
        this.listener = listener;
        main.post(listener::onBeginOfSpeech);
        return ErrorCode.SUCCESS;
    }

    /** Stops recording; the words heard meanwhile go to the listener. */
    public void stopListening() {
        final RecognizerListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        final String words = takeHeard();
        main.post(() -> {
            l.onEndOfSpeech();
            if (words == null || words.isEmpty()) {
                l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
            } else {
                l.onResult(new RecognizerResult(format(words)), true);
            }
        });
    }

    /** Stops recording and drops what was heard; the listener gets nothing. */
    public void cancel() {
        listener = null;
        takeHeard();
    }

    /** Releases the recognizer; it is not used afterwards. */
    public boolean destroy() {
        cancel();
        return true;
    }

    private String format(String words) {
        if ("0".equals(params.get(SpeechConstant.ASR_PTT))) {
            words = words.replaceAll("[，。？！、,.?!]", "");
        }
        if ("plain".equals(params.get(SpeechConstant.RESULT_TYPE))) {
            return words;
        }
        try {
            JSONArray ws = new JSONArray();
            for (int i = 0; i < words.length(); i++) {
                ws.put(new JSONObject().put("bg", i)
                        .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", words.substring(i, i + 1)))));
            }
            return new JSONObject().put("sn", ++sn).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
