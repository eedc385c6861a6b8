/* Stand-in for Baidu TTS (see SpeechSynthesizer): the engine modes. */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
