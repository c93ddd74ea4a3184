/*
 * Keeps received cargo offers ("new goods") in memory and in the database, and announces new ones
 * with a chime followed by text-to-speech. add stores each offer once by orderId, caps the list at
 * MAX_CACHE_COUNT, posts an EventBus string event, and queues the offer for speaking while
 * listening is on. Playback is a loop run through UIHandler: play starts the chime, one second
 * later playSpeech speaks the head of the queue, and the TTS onCompleted calls playNext. playNext
 * waits three seconds and then calls play again. isPlaying keeps a second loop from starting while
 * one is running.
 */
package com.dradetor.burro_driver.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.db.DaoHelper;
import com.dradetor.burro_driver.db.NewGoods;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.TtsSpeechInterface;
import com.dradetor.framework.utils.TtsUtil;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 新货源通知管理类
 *
 */
public class NewGoodsNotifyManager implements TtsSpeechInterface,
        SoundPool.OnLoadCompleteListener {
    /**
     * Created on the first getInstance call; the context passed that first time is the one kept.
     */
    private static NewGoodsNotifyManager instance;
    /**
     * Offers still to be announced; each entry goes back to the tail until it has been spoken 3
     * times.
     */
    public LinkedList<NewGoods> newGoodsSpeakQueue;
    /**
     * Newest first, kept in step with the database table; duplicate checks search only this list.
     */
    public LinkedList<NewGoods> newGoodsList;
    private PreferenceHelper prefHelper;
    private TtsUtil ttsUtil;
    private UIHandler uiHandler;
    private Context context;
    /**
     * Message codes for UIHandler; the two values only need to differ.
     */
    private static final int MSG_WHAT_PLAY_FINISH_WAIT_3_SECOND = 0x157;
    private static final int MSG_WHAT_PLAY_DINGDONG_FINISH = 0x15a;
    /**
     * Set from play until the queue runs empty, speech is off, or stopPlay runs; startPlay does
     * nothing while it is set.
     */
    private boolean isPlaying;

    /**
     * Upper bound on newGoodsList; add deletes the oldest entry once the list grows past it.
     */
    private int MAX_CACHE_COUNT = 100;

    private SoundPool soundPool;

    private NewGoodsNotifyManager(Context context) {
        this.context = context;
        initList();
        prefHelper = PreferenceHelper.getInstance(context);
        ttsUtil = TtsUtil.getInstance();
        uiHandler = new UIHandler();

        initSoundPool();
    }

    /**
     * 获取实例
     *
     * @param context
     * @return
     */
    public static NewGoodsNotifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new NewGoodsNotifyManager(context);
        }
        return instance;
    }

    /**
     * 初始化队列
     */
    private void initList() {
        newGoodsSpeakQueue = new LinkedList<NewGoods>();
        newGoodsList = new LinkedList<NewGoods>();
        // Loads rows newest first by _id, the same order add keeps with addFirst.
        List<NewGoods> templist = DaoHelper.getInstance().getNewGoodsDao().queryRaw("order by _id desc");
        newGoodsList.addAll(templist);
    }

    /**
     * 初始化声音池
     */
    private void initSoundPool() {
        if (soundPool == null) {
            // Allows up to 5 sounds at once on the system stream.
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
            soundPool.load(BurroApplication.getAppContext(), R.raw.taobaodingdong, 1);
        }
        // The listener is set on every call, even though loading only happens when the pool was
        // null; onLoadComplete does nothing.
        soundPool.setOnLoadCompleteListener(this);
    }

    /**
     * 开始监听
     */
    public void startListen() {
        // Listening (default false) decides whether new offers are queued; speaking (default true)
        // decides whether the chime and speech actually play.
        prefHelper.storePref(PreferenceHelper.PREF_KEY_LISTEN, true);
    }

    /**
     * 停止监听
     */
    public void stopListen() {
        prefHelper.storePref(PreferenceHelper.PREF_KEY_LISTEN, false);
    }

    /**
     * 是否开启tts播报
     *
     * @return
     */
    public boolean isSpeak() {
        return prefHelper.getBoolean(PreferenceHelper.PREF_KEY_SPEEK, true);
    }

    /**
     * 开启tts播报
     */
    public void startSpeak() {
        prefHelper.storePref(PreferenceHelper.PREF_KEY_SPEEK, true);
    }

    /**
     * 停止tts播报
     */
    public void stopSpeak() {
        prefHelper.storePref(PreferenceHelper.PREF_KEY_SPEEK, false);
        // If stopSpeaking throws, the exception is printed and isPlaying keeps its old value.
        try {
            ttsUtil.stopSpeaking();
            isPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否监听
     *
     * @return
     */
    public boolean isListen() {
        return prefHelper.getBoolean(PreferenceHelper.PREF_KEY_LISTEN, false);
    }

    /**
     * 添加新货源
     *
     * @param newGoods
     */
    public synchronized void add(JSONObject newGoods) {
        NewGoods goodsEntity = new NewGoods();
        // Stored as JSON text, which every later read parses again.
        goodsEntity.setJson_entity(newGoods.toString());
        // 同一笔货源不重复入库
        if (!hasReceivedGoods(newGoods.optString("orderId"))) {

            DaoHelper.getInstance().getNewGoodsDao().insert(goodsEntity);

            if (isListen()) {
                // addFirst makes the newest offer the next one spoken, ahead of older offers
                // waiting to repeat.
                newGoodsSpeakQueue.addFirst(goodsEntity);
            }

            newGoodsList.addFirst(goodsEntity);
            // With 100 entries already stored, the 101st add deletes the oldest from both list and
            // database and posts "newgoods.addAndRemove" instead of "newgoods.add".
            if (newGoodsList.size() > MAX_CACHE_COUNT) {
                DaoHelper.getInstance().getNewGoodsDao()
                        .delete(newGoodsList.removeLast());
                EventBus.getDefault().post("newgoods.addAndRemove");
            } else {
                EventBus.getDefault().post("newgoods.add");
            }

            // A missing deadTime defaults to Long.MAX_VALUE, so such offers always count as live;
            // an expired offer is still stored and queued but does not start playback.
            if (isSpeak() && newGoods.optLong("deadTime", Long.MAX_VALUE) > System.currentTimeMillis()) {

                startPlay();
            }
        }
    }

    /**
     * 判断是否已接收重复货源
     *
     * @param orderId
     * @return
     */
    private boolean hasReceivedGoods(String orderId) {
        boolean result = false;
        if (newGoodsList != null && !newGoodsList.isEmpty() && orderId != null) {
            int size = newGoodsList.size();

            for (int i = 0; i < size; i++) {
                NewGoods newgoods = newGoodsList.get(i);
                JSONObject jsonObject = null;
                try {
                    // Entries whose JSON fails to parse are skipped rather than matched.
                    jsonObject = new JSONObject(newgoods.getJson_entity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    String id = jsonObject.optString("orderId");
                    if (orderId.equals(id)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlay() {
        return isPlaying;
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        if (!isPlaying) {
            LogUtil.d("NewGoodsNotifyManager", "play start");
            play();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        isPlaying = false;
        // Dropping pending messages stops the loop from resuming, and clearing the queue drops all
        // remaining repeats.
        uiHandler.removeCallbacksAndMessages(null);
        ttsUtil.stopSpeaking();
        newGoodsSpeakQueue.clear();
    }

    /**
     * 播放
     */
    private void play() {
        // Set before the chime, so startPlay calls during the one-second wait do not start a
        // second loop.
        isPlaying = true;

        if (!newGoodsSpeakQueue.isEmpty()) {
            playDingdong();
        } else {
            isPlaying = false;
            LogUtil.d("NewGoodsNotifyManager", "no new-goods to play, stop.");
        }
    }

    /**
     * 播放叮咚声
     */
    private void playDingdong() {
        LogUtil.d("NewGoodsNotifyManager", "play tone dingdong...");
        if (isSpeak()) {
            // With speech off the chime stays silent but the one-second message is still sent, and
            // playSpeech then ends the loop.
            soundPool.play(1, 1f, 1f, 0, 0, 1f);
        }
        uiHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_DINGDONG_FINISH, 1000);
    }

    /**
     * 播放语音
     */
    private void playSpeech() {
        JSONObject newGoods = null;
        try {
            if (!newGoodsSpeakQueue.isEmpty()) {
                // Taken from the head and put back at the tail while speakCount stays below 3; a
                // single queued offer is spoken at counts 1, 2 and 3 and then dropped.
                NewGoods goods = newGoodsSpeakQueue.removeFirst();
                goods.speakCount++;
                // 播放次数小于3 则重新入队重播
                if (goods.speakCount < 3) {
                    newGoodsSpeakQueue.addLast(goods);
                }
                newGoods = new JSONObject(goods.getJson_entity());
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.d("NewGoodsNotifyManager", "speak start");
        if (isSpeak()) {

            String tts = getSpeakContent(newGoods);
            ttsUtil.startSpeaking(tts, this);
        } else {
            // No TTS call is made here, so no onCompleted will come; the loop has to end at this
            // point.
            isPlaying = false;
        }
    }

    /**
     * Runs after every utterance, so the three-second gap also separates repeats of the same
     * offer.
     */
    private void playNext() {
        if (!newGoodsSpeakQueue.isEmpty()) {
            LogUtil.d("NewGoodsNotifyManager", "ready to play next");
            uiHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_FINISH_WAIT_3_SECOND, 3 * 1000);
        } else {
            isPlaying = false;
            LogUtil.d("NewGoodsNotifyManager", "play stop, no more new-goods");
        }
    }

    /**
     * 获取消息播报内容
     *
     * @param newGoods
     * @return
     */
    private String getSpeakContent(JSONObject newGoods) {
        // Missing fields give "", so the fixed wording stays in place; the remark and its comma
        // are added only when the remark is non-empty.
        String remark = newGoods.optString("remark");
        StringBuffer sb = new StringBuffer();
        sb.append("发现新的货源，从")
                .append(newGoods.optString("startAddress"))
                .append("到")
                .append(newGoods.optString("endAddress"))
                .append(",")
                .append(newGoods.optString("goodsDescribe"))
                .append(",");

        if (!TextUtils.isEmpty(remark)) {
            sb.append(remark).append(",");
        }
        // sendTime is read with optLong, so a missing value passes 0 to parseTime4Speek.
        sb.append(newGoods.optString("priceInterregional"))
                .append(", " +
                        "发货时间:" + TimeUtil.parseTime4Speek(BurroApplication.getAppContext(), newGoods.optLong("sendTime")))
                .append(", 请抢单!");
        LogUtil.d("NewGoodsNotifyManager", "speek content === " + sb.toString());
        return sb.toString();
    }

    /**
     * Uses the looper of the thread that creates the singleton, so every playback step runs on
     * that thread.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 延时3秒后播放下一笔货源
                case MSG_WHAT_PLAY_FINISH_WAIT_3_SECOND:
                    LogUtil.d("NewGoodsNotifyManager", "play one goods complete");
                    play();
                    break;
                case MSG_WHAT_PLAY_DINGDONG_FINISH:
                    playSpeech();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCompleted(String error) {
        LogUtil.d("NewGoodsNotifyManager", "Tts onCompleted -- " + error);
        // The result string is only logged; every outcome moves on to playNext.
        if ("success".equals(error)) {

        }
        playNext();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    /**
     * Does not check isPlaying; with an empty queue it only clears the flag.
     */
    public void skipToNext() {
        ttsUtil.stopSpeaking();
        playNext();
    }

}
