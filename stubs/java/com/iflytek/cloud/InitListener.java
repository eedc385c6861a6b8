/* Stand-in for iFlytek MSC's InitListener (see SpeechRecognizer): told the engine's init result. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
