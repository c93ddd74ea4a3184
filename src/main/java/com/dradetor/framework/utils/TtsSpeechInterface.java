/*
 * Callback that TtsUtil fires when an utterance ends, passing "success" or an error description.
 */
package com.dradetor.framework.utils;

public interface TtsSpeechInterface {

    public void onCompleted(String message);
}
