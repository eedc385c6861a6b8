/* Stand-in for iFlytek MSC's SpeechError (see SpeechRecognizer): an error code and its description. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    /** The description, with the error code appended when asked. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + ".(错误码:" + code + ")" : description;
    }
}
