// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (not served by any registry): no audio is produced;
// startSpeaking calls the listener on the main looper through begin, buffer/speak progress and completion for the
// text given (completion with a SpeechError for empty text, none when stopped first). The spoken texts and the
// parameters are kept.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    /** iFlytek error codes */
    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    public static final int ERROR_EMPTY_UTTERANCE = 20009;

    private static SpeechSynthesizer sSynthesizer;

    private final Map<String, String> mParams = new HashMap<String, String>();
    private final List<String> mSpokenTexts = new ArrayList<String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** increases on every start/stop, so callbacks of a stopped session are dropped */
    private int mSession;
    private boolean mSpeaking;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (sSynthesizer == null) {
            sSynthesizer = new SpeechSynthesizer();
        }
        final int code = SpeechUtility.getUtility() != null ? SUCCESS : ERROR_COMPONENT_NOT_INSTALLED;
        if (listener != null) {
            sSynthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return sSynthesizer;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return sSynthesizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public synchronized String getParameter(String key) {
        return mParams.get(key);
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        final int session;
        synchronized (this) {
            session = ++mSession;
            mSpeaking = true;
            mSpokenTexts.add(text);
        }
        if (listener == null) {
            return SUCCESS;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCurrent(session)) {
                    return;
                }
                if (text == null || text.length() == 0) {
                    finish(session);
                    listener.onCompleted(new SpeechError(ERROR_EMPTY_UTTERANCE, "合成文本为空"));
                    return;
                }
                int length = text.length();
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
                listener.onSpeakProgress(100, 0, length);
                if (isCurrent(session)) {
                    finish(session);
                    listener.onCompleted(null);
                }
            }
        });
        return SUCCESS;
    }

    public synchronized void stopSpeaking() {
        mSession++;
        mSpeaking = false;
    }

    public synchronized boolean isSpeaking() {
        return mSpeaking;
    }

    /** the texts given to startSpeaking so far */
    public synchronized List<String> getSpokenTexts() {
        return new ArrayList<String>(mSpokenTexts);
    }

    private synchronized boolean isCurrent(int session) {
        return session == mSession;
    }

    private synchronized void finish(int session) {
        if (session == mSession) {
            mSpeaking = false;
        }
    }
}
