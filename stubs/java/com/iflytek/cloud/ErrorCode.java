/* Stand-in for iFlytek MSC's ErrorCode (see SpeechRecognizer): the codes the stand-in gives. */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int MSP_ERROR_NO_DATA = 10118;
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_ENGINE_BUSY = 20017;
}
