/*
 * Singleton that speaks text through the iFlytek speech synthesizer. init must run first: it
 * registers the app id, creates the synthesizer and sets the voice, speed, volume and stream type;
 * until then startSpeaking does nothing. The end of each utterance is reported to the
 * TtsSpeechInterface passed with the latest startSpeaking call.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class TtsUtil {

    // 语音合成对象
    private SpeechSynthesizer mTts;
    /**
     * Set as soon as init is called, before the engine reports its result, so isInit does not mean
     * the engine started; init errors are only logged by mTtsInitListener.
     */
    private boolean bInit = false;

    private Context mContext;

    private static TtsUtil instance;

    public static TtsUtil getInstance() {
        if (instance == null) {
            instance = new TtsUtil();
        }
        return instance;
    }

    //监听器不能定义为静态，否则SpeechSynthesizer无法使用
    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtil.d(TAG, "InitListener init() code = " + code);
            // A non-zero code is logged as a failure, and nothing else changes.
            if (code != 0) {
                LogUtil.e("初始化失败,错误码：" + code);
            }
        }
    };

    private String TAG = "TtsUtil";


    public void init(Context context, String appid) {
        LogUtil.d(TAG, "init");
        bInit = true;
        mContext = context;
        // 设置你申请的应用appid
        SpeechUtility.createUtility(context, "appid=" + appid);

        // 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);

        //2.合成参数设置
        mTts.setParameter("voice_name", "xiaoyan"); // 设置发音人
        mTts.setParameter("speed", "40");// 设置语速
        mTts.setParameter("volume", "80");// 设置音量，范围0~100
        mTts.setParameter("stream_type", "1"); // 设置播放器音频流类型
    }

    public boolean isInit() {
        return bInit;
    }

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // 播放结束
            if (error == null) {
                // A null error reports "success"; otherwise the error's readable description is
                // reported.
                responseHandler.onCompleted("success");
            } else if (error != null) {
                responseHandler.onCompleted(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    /**
     * Only one handler is kept. Each startSpeaking call replaces it, so completions are reported
     * to the handler from the most recent call.
     */
    private TtsSpeechInterface responseHandler;

    public void startSpeaking(String msg, TtsSpeechInterface responseHandler) {
        if (isInit()) {
            this.responseHandler = responseHandler;
            mTts.startSpeaking(msg, mTtsListener);
        }
    }

    public void stopSpeaking() {
        // mTts is created in init, so this must not be called before init.
        mTts.stopSpeaking();
    }
}
