/*
 * Shows a live list of newly arrived goods, kept in the shared notify manager's newGoodsList,
 * together with controls for the driver's departure and destination, listening on or off, sound on
 * or off, and close. At construction the layout asks the server for the saved idle-vehicle route
 * and listening flag, then shows them. When the user edits, swaps or toggles anything, updateInfo
 * writes the route back. The adapter holds the manager's own list rather than a copy, and the view
 * refreshes when a string event arrives through EventBus. A screen wake lock follows the listening
 * state, and tapping a row posts that row's JSON on the EventBus.
 */
package com.dradetor.burro_driver.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.LookForWorkAction;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.MyProfileActivity;
import com.dradetor.burro_driver.activity.OneKeyCommonCityActivity;
import com.dradetor.burro_driver.bean.EmptyCarBean;
import com.dradetor.burro_driver.bean.RobOrderRsp;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.db.DaoHelper;
import com.dradetor.burro_driver.db.NewGoods;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.model.RobOrderModel;
import com.dradetor.burro_driver.util.DividerItemDecoration;
import com.dradetor.burro_driver.util.NewGoodsNotifyManager;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.Owner;
import com.dradetor.framework.constant.GoodsProperty;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.StringUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.view.CascadeListPickerDialog;
import com.dradetor.framework.view.CommonDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the RobOrderModel as a ResponseListener in the constructor, and is the
 * click listener for every control inflated in initPopLayout.
 */
public class NewGoodsListenLayout extends LinearLayout implements View.OnClickListener, ResponseListener, PopupWindow.OnDismissListener {
    private static final String TAG = "NewGoodsPopLayout";
    public static final int Foam_VALUE = 2;
    public static final int Weight_VALUE = 1;

    /**
     * Set by onItemClick on each row tap, even when reading the entry fails.
     */
    public int currentDetailNewGoodsPosition;
    /**
     * The entry behind the last tapped row. notifyRemove deletes exactly this entry and then sets
     * it to null, so a second remove event leaves the list alone until another row is tapped.
     */
    private NewGoods currentDetailNewGoods;
    private CascadeListPickerDialog mListPicker;
    TextView startPlaceTV,endPlaceTV;
    /**
     * The four route codes are kept as strings, but updateInfo passes each through Long.parseLong.
     * Every value stored here must therefore be decimal digits, or the next update throws before
     * any request is sent.
     */
    private String mStartCityCode;
    private String mEndCityCode;
    /**
     * Display text for the two route fields. These stay null until initInfo succeeds or the picker
     * sets them, and the swap button exchanges them along with the codes.
     */
    private String mDeparture;
    private String mDestination;
    private String mEndProviceCode;
    private String[] mProvinceData;
    private String mStartProviceCode;
    private MyAdapter adapter;
    RecyclerView mRecyclerView;
    ImageView pause;
    private PowerManager.WakeLock mWakeLock;
    private ImageView noVoice;
    private View clickToScrollTopView;
    /**
     * Sent as both the province and the city code when the picker returns the all_common_city
     * entry. Like the other codes, it must stay parseable as a long.
     */
    private static final String ALL_COMMON_CITY_CODE = "9999999999";
    private OnCloseClickListener oncloseListener;

    Context mContext;
    private NewGoodsNotifyManager notifyManager;
    View tipView,emptyView;
    RobOrderModel robOrderModel;

    public NewGoodsListenLayout(Context context) {
        this(context,null);
    }

    /**
     * The route codes start as the country code, so updateInfo can still parse them if the server
     * read in initInfo never succeeds. initPopLayout must run after notifyManager is assigned,
     * because it reads the manager's list and its speak and listen flags.
     */
    public NewGoodsListenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        notifyManager = NewGoodsNotifyManager.getInstance(mContext);
        robOrderModel = new RobOrderModel(context);
        robOrderModel.addResponseListener(this);
        mStartProviceCode = CityHelper.getCountryCode();
        mStartCityCode = CityHelper.getCountryCode();
        mEndProviceCode = CityHelper.getCountryCode();
        mEndCityCode = CityHelper.getCountryCode();
        initPopLayout();
    }

    /**
     * Builds the UI and its listeners. It sets the wake lock and button icons from the manager's
     * current state, starts the server read, schedules the tip to hide and registers with
     * EventBus. The state shown here is only provisional: initInfo may switch listening on or off
     * once the server replies.
     */
    private void initPopLayout() {
        PowerManager mPm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // A screen-bright lock keeps the display lit while listening is on. keepScreenOn acquires
        // and releases it.
        mWakeLock = mPm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "dradetor Tag");
        // With reference counting off, one release undoes any number of acquire calls. This
        // matters because keepScreenOn(true) can run both here and again in initInfo or the pause
        // button.
        mWakeLock.setReferenceCounted(false);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so view is this layout itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_new_goods, this);
        view.findViewById(R.id.tv_onekey_common_city).setOnClickListener(this);
        view.findViewById(R.id.set_start_place).setOnClickListener(this);
        view.findViewById(R.id.set_end_place).setOnClickListener(this);
        view.findViewById(R.id.switch1).setOnClickListener(this);

        clickToScrollTopView = view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);

        startPlaceTV = ((TextView) view.findViewById(R.id.start_place));
        endPlaceTV = ((TextView) view.findViewById(R.id.end_place));
        pause = ((ImageView) view.findViewById(R.id.pause));
        tipView = view.findViewById(R.id.tip);
        noVoice = (ImageView) view.findViewById(R.id.noVoice);
        if(notifyManager.isSpeak()){
            noVoice.setImageResource(R.drawable.ec_hasvoice);
        }else{
            noVoice.setImageResource(R.drawable.ec_novoice);
        }
        emptyView = view.findViewById(R.id.empty_view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.newGoods_list);
        // The adapter holds the manager's list itself, so entries added or removed elsewhere
        // appear after notifyDataSetChanged without handing the adapter a new list.
        adapter = new MyAdapter(notifyManager.newGoodsList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Hides the back-to-top button once scrolling stops with position 0 as the first laid-out
        // child. The check on the child count avoids calling getChildAt on an empty list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getChildCount() != 0) {
                    int firstVis = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                    if (firstVis == 0) {
                        clickToScrollTopView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Tracks finger speed so a fast fling can reveal the back-to-top button. Returning false
        // lets the RecyclerView still receive and handle every event.
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            private VelocityTracker mTracker;

            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture clears the tracker, so speed from the previous swipe is
                        // not carried into this one.
                        if (mTracker == null) {
                            mTracker = VelocityTracker.obtain();
                        } else {
                            mTracker.clear();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (mTracker == null) {
                            mTracker = VelocityTracker.obtain();
                        }
                        // Velocity is recomputed on every move, so the value read when the gesture
                        // ends reflects its last movements.
                        mTracker.addMovement(ev);
                        // 1000共代表的是1s中内运动的像素点
                        mTracker.computeCurrentVelocity(1000);
                        break;

                    // Runs for ACTION_UP, ACTION_CANCEL and any other action. A positive Y
                    // velocity means the finger moved down the screen, which scrolls the list
                    // toward its start, so only a fast fling toward the top shows the button.
                    default:
                        if (mTracker == null) {
                            mTracker = VelocityTracker.obtain();
                        }
                        if (mTracker.getYVelocity() > 7000) {//快速滑动阈值
                            onFastScroll();
                        }
                        break;
                }
                return false;
            }
        });
        // Starts the list at its newest end, position 0.
        mRecyclerView.smoothScrollToPosition(0);
        showEmptyIfNeed();
        view.findViewById(R.id.noVoice).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.pause).setOnClickListener(this);

        if(notifyManager.isListen()){
            keepScreenOn(true);
            pause.setImageResource(R.drawable.ec_pause);
        }else {
            keepScreenOn(false);
            pause.setImageResource(R.drawable.ec_start);
        }
        initInfo();
        // Hides the tip view 10000 ms (10 s) after construction, unless the activity is already
        // finishing. The cast means this layout must be created with an Activity context.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tipView!=null && !((Activity)mContext).isFinishing()){
                    tipView.setVisibility(GONE);
                }
            }
        },10000);

        // The first registration happens here. onAttachedToWindow skips registering again while
        // registered, and registers afresh after a detach has unregistered it.
        EventBus.getDefault().register(this);
    }

    private void onFastScroll() {
        clickToScrollTopView.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles between the list and the empty view by the size of the shared list. Each EventBus
     * handler calls this after refreshing the adapter.
     */
    private void showEmptyIfNeed() {
        if(notifyManager.newGoodsList.size()==0){
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the saved idle-vehicle settings. Only a non-null reply with code 0 changes anything;
     * any other reply leaves the country-code defaults and the local listen state as they were.
     */
    private void initInfo() {
        MobileApi.idleVehicleGet(mContext, new JsonHttpResponseHandler<EmptyCarBean>(mContext, true) {
            @Override
            protected void onSuccess(String json, EmptyCarBean bean) {
                if(bean!=null && bean.code==0){
                    // Concatenating with an empty string turns each returned field into its text
                    // form, which updateInfo later parses back with Long.parseLong.
                    mStartProviceCode = "" + bean.data.startProvince;
                    mStartCityCode = ""+bean.data.startCity;
                    mEndProviceCode = ""+bean.data.endProvince;
                    mEndCityCode = ""+bean.data.endCity;
                    String province =  CityHelper.getNameByCode(mStartProviceCode);
                    String city =  CityHelper.getNameByCode(mStartCityCode);
                    // A code with no known name shows the quanguo string. The city is appended
                    // only when it is non-empty and differs from the province. For example,
                    // province P with city C shows "P C", while P with P shows "P".
                    if(province == null){
                        province = mContext.getString(R.string.quanguo);
                    }
                    mDeparture = province;
                    if(!province.equals(city) && !TextUtils.isEmpty(city)){
                        mDeparture = province+" "+city;
                    }
                    startPlaceTV.setText(mDeparture);

                    province =  CityHelper.getNameByCode(mEndProviceCode);
                    city =  CityHelper.getNameByCode(mEndCityCode);
                    if(province == null){
                        province = mContext.getString(R.string.quanguo);
                    }
                    mDestination = province;
                    if(!province.equals(city) && !TextUtils.isEmpty(city)){
                        mDestination = province+" "+city;
                    }
                    endPlaceTV.setText(mDestination);

                    // Brings local listening in line with the server's flag only when the two
                    // differ. Turning on here also starts playback, which the pause button does
                    // not do.
                    if(notifyManager.isListen()!=bean.data.isIdleOpen()){
                        if(bean.data.isIdleOpen()){
                            notifyManager.startListen();
                            notifyManager.startPlay();
                            keepScreenOn(true);
                            pause.setImageResource(R.drawable.ec_pause);
                        }else {
                            keepScreenOn(false);
                            notifyManager.stopPlay();
                            notifyManager.stopListen();
                            pause.setImageResource(R.drawable.ec_start);
                        }
                    }

                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the button and scrolls to the top. The scroll listener would also hide it once
            // the scroll settles at position 0.
            case R.id.click_toTop:
                v.setVisibility(GONE);
                mRecyclerView.smoothScrollToPosition(0);
                break;
            // Swaps the start and end province and city codes, then the display text, and then
            // sends the swapped route. If the swap runs before any text is set, both fields show
            // empty text while the codes still swap.
            case R.id.switch1:
                //首先交换城市Code
                String temp = mStartProviceCode;
                mStartProviceCode = mEndProviceCode;
                mEndProviceCode = temp;
                temp = mStartCityCode;
                mStartCityCode = mEndCityCode;
                mEndCityCode = temp;
                //交换地址
                temp = mDeparture;
                mDeparture = mDestination;
                mDestination = temp;
                startPlaceTV.setText(mDeparture);
                endPlaceTV.setText(mDestination);
                updateInfo();
                break;
            case R.id.tv_onekey_common_city:
                // 常用地址跳转
                if(BurroApplication.getInstance().accountHelper.loginValidate(mContext)){
                    Intent intent = new Intent(mContext, OneKeyCommonCityActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            // Builds the picker's initial text from the device location. With both province and
            // city, each is stripped by getPureProvinceOrCity and joined by a space, or shown as
            // the city alone when they are equal. With only a province, that province is used.
            // With neither, the current start text is used.
            case R.id.set_start_place: {
                if(BurroApplication.getInstance().accountHelper.loginValidate(mContext)){
                    String province = LocationHelper.getProvince(mContext);
                    String city = LocationHelper.getCity(mContext);

                    String mStartCityName = startPlaceTV.getText().toString();
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)){
                        province = StringUtil.getPureProvinceOrCity(province);
                        city = StringUtil.getPureProvinceOrCity(city);
                        mStartCityName = province + " " + city;
                        if(province.equals(city)){
                            mStartCityName = city;
                        }
                    } else if (!TextUtils.isEmpty(province)) {
                        mStartCityName = province;
                    }


                    CityPickerPopupWindow popupWindow = new CityPickerPopupWindow(mContext, mStartCityName,
                            new CityPickerPopupWindow.OnSelectedCityListener() {
                                @Override
                                public void onSelect(String province, String city) {
                                    // The picked pair goes through setTextViewByResult as the
                                    // start address, which also triggers updateInfo.
                                    setTextViewByResult(province, city, startPlaceTV, true);
                                }
                            });
                    // Drops the picker below the route_set view inside this layout.
                    popupWindow.showAsDropDown(findViewById(R.id.route_set));
                }
                break;
            }

            // Same flow as the start place, but the picker is seeded from the end field's text and
            // the result is written to the destination fields.
            case R.id.set_end_place: {
                if(BurroApplication.getInstance().accountHelper.loginValidate(mContext)){
                    String province = LocationHelper.getProvince(mContext);
                    String city = LocationHelper.getCity(mContext);

                    String mStartCityName = endPlaceTV.getText().toString();
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)){
                        province = StringUtil.getPureProvinceOrCity(province);
                        city = StringUtil.getPureProvinceOrCity(city);
                        mStartCityName = province + " " + city;
                        if(province.equals(city)){
                            mStartCityName = city;
                        }
                    } else if (!TextUtils.isEmpty(province)) {
                        mStartCityName = province;
                    }

                    CityPickerPopupWindow popupWindow = new CityPickerPopupWindow(mContext, mStartCityName, new CityPickerPopupWindow.OnSelectedCityListener() {
                        @Override
                        public void onSelect(String province, String city) {
                            setTextViewByResult(province, city, endPlaceTV, false);
                        }
                    });

                    popupWindow.showAsDropDown(findViewById(R.id.route_set));
                }
                break;
            }
            // Toggles speech and records a SILENT or OPEN_SOUND action. Turning sound off also
            // stops playback. Turning it on only re-enables speech and does not start playback.
            case R.id.noVoice:
                if(notifyManager.isSpeak()){
                    FrameworkApp.getInstance().actionUtil.addAction(LookForWorkAction.SILENT, null, null);
                    notifyManager.stopSpeak();
                    notifyManager.stopPlay();
                    noVoice.setImageResource(R.drawable.ec_novoice);
                }else {
                    FrameworkApp.getInstance().actionUtil.addAction(LookForWorkAction.OPEN_SOUND, null, null);
                    notifyManager.startSpeak();
                    noVoice.setImageResource(R.drawable.ec_hasvoice);
                }

                break;
            // Records HIDE, stops playback and releases the wake lock, then notifies the close
            // listener. The listening flag itself is left unchanged, and nothing is sent to the
            // server.
            case R.id.close:
                FrameworkApp.getInstance().actionUtil.addAction(LookForWorkAction.HIDE, null, null);
                notifyManager.stopPlay();
                keepScreenOn(false);
                if(oncloseListener != null){
                    oncloseListener.onClose();
                }
                break;
            // Toggles listening, the wake lock and the icon, recording PAUSE or START. Both
            // branches call updateInfo afterwards, so the server receives the new listening flag.
            // Starting does not call startPlay here.
            case R.id.pause:
                if(notifyManager.isListen()){
                    FrameworkApp.getInstance().actionUtil.addAction(LookForWorkAction.PAUSE, null, null);
                    keepScreenOn(false);
                    notifyManager.stopPlay();
                    notifyManager.stopListen();
                    pause.setImageResource(R.drawable.ec_start);
                    updateInfo();
                }else {
                    FrameworkApp.getInstance().actionUtil.addAction(LookForWorkAction.START, null, null);
                    notifyManager.startListen();
                    keepScreenOn(true);
                    pause.setImageResource(R.drawable.ec_pause);
                    updateInfo();
                }
                break;
        }
    }

    /**
     * 设置选择城市按钮
     *
     * @param province          选择的省
     * @param city              选择的市
     * @param addressTV
     * @param isStartAddress    是否是设置出发地
     */
    private void setTextViewByResult(String province, String city, TextView addressTV, boolean isStartAddress) {
        // The branches are checked in order, so a quanguo province wins over any city value.
        // Example: province P with city C (not equal and not quanjing) yields the text "P C", the
        // city code of C and the province code of P. An input with both values empty shows a toast
        // and changes nothing, and no update is sent.
        String result;
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            Toast.makeText(mContext, R.string.address_data_error, Toast.LENGTH_SHORT).show();
            return;
        } else if (mContext.getString(R.string.quanguo).equals(province)) {
            result = province;
            city = CityHelper.getCountryCode();
            province = CityHelper.getCountryCode();
        } else if (mContext.getString(R.string.all_common_city).equals(city)
                || mContext.getString(R.string.all_common_city).equals(province)) {
            result = province;
            city = ALL_COMMON_CITY_CODE;
            province = ALL_COMMON_CITY_CODE;
        } else if (mContext.getString(R.string.quanjing).equals(city) || province.equals(city)) {
            result = province;//这种情况下认为是，只选择了省且是直辖市，因为直辖市没有 “全景”
            city = CityHelper.getProvinceCode(province);

            province = city; //对于直辖市，城市code和省code是一样的
        } else {
            result = province + " " + city;
            city = CityHelper.getCityCode(city);
            province = CityHelper.getProvinceCode(province);
        }

        // The chosen text and codes replace only the start or only the end fields. updateInfo then
        // sends all four codes together.
        if(isStartAddress){
            startPlaceTV.setText(result);
            mDeparture = result;
            mStartProviceCode = province;
            mStartCityCode = city;
        }else {
            endPlaceTV.setText(result);
            mDestination = result;
            mEndProviceCode = province;
            mEndCityCode = city;
        }
        updateInfo();
    }

    /**
     * Does nothing before the wake lock is created. A release when the lock is not held is
     * allowed, because reference counting is off.
     */
    public void keepScreenOn(boolean on) {
        if (mWakeLock != null) {
            if (on)
                mWakeLock.acquire();
            else
                mWakeLock.release();
        }
    }

    /**
     * Builds the picker entries for a province. A null or quanguo province yields the single
     * quanguo entry. Otherwise the literal entry goes first, followed by the province's cities.
     * For example, cities [X, Y] yield [literal, X, Y], three entries.
     */
    public String[] dealCityData(String province) {
        if (province == null || province.equals(mContext.getString(R.string.quanguo))) {
            //只选择了全国
            String[] resStrings = {mContext.getString(R.string.quanguo)};
            return resStrings;
        } else {
            //选择了省份
            String[] citys = CityHelper.getCitiesInProvince(province);
            String[] p = new String[]{"全境"};
            String[] dest = new String[citys.length + 1];
            System.arraycopy(p, 0, dest, 0, p.length);
            System.arraycopy(citys, 0, dest, p.length,
                    citys.length);
            return dest;
        }
    }
    /**
     * Sends the current route and listening flag together with the minutes since the previous
     * send, capped at 30. For example, a send 12 minutes after the last one reports 12, and one
     * after 45 minutes reports 30. The very first send reads a stored 0, so it also reports 30.
     */
    private void updateInfo() {
        long lastJieHuoTime = PreferenceHelper.getInstance(mContext).getLong("last_jiehuo_time",0);
        int elapsedTime = (int) ((System.currentTimeMillis()-lastJieHuoTime)/(60*1000));
        if(elapsedTime>30){
            elapsedTime = 30;
        }
        // The timestamp is saved before the request goes out, so a failed request still resets the
        // interval.
        PreferenceHelper.getInstance(mContext).storePref("last_jiehuo_time",System.currentTimeMillis());
        MobileApi.idleVehicleModify(mContext,Long.parseLong(mStartProviceCode),Long.parseLong(mStartCityCode),
                Long.parseLong(mEndProviceCode),Long.parseLong(mEndCityCode),notifyManager.isListen(),elapsedTime,
                new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                    @Override
                    protected void onSuccess(String json, BaseResponse bean) {
                        super.onSuccess(json, bean);
                        if(isResultOK(bean)){

                        }
                    }
                });
    }
    @Override
    public void onDismiss() {

    }

    /**
     * Re-registers after a detach. The isRegistered check keeps the registration from
     * initPopLayout from being repeated on the first attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering here stops the string events from reaching a layout that is no longer on
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    @Override
    public void onMessageResponse(String url, int what, Object... objArgs) {

    }


    /**
     * Binds NewGoods entries, parsing each entry's JSON again on every bind. It also handles the
     * grab-order request and the dialogs that follow from its reply.
     */
    class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener{

        private LinkedList<NewGoods> list;
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        public MyAdapter(LinkedList<NewGoods> list) {
            this.list = list;
            if(list == null){
                this.list = new LinkedList<>();
            }
            // Stable ids are the positions themselves (see getItemId), so an id follows the row
            // slot rather than the entry in it.
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A null list is replaced by an empty one, so getItemCount never sees null.
         */
        public void setList(LinkedList<NewGoods> mList){
            this.list = mList;
            if(list == null){
                this.list = new LinkedList<>();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = View.inflate(mContext, R.layout.item_cargo_list,null);
            // 隐藏即时播报控件
            convertView.findViewById(R.id.broadcast).setVisibility(View.GONE);
            ViewHolder holder = new ViewHolder(convertView);
            return holder;
        }

        /**
         * If an entry's JSON fails to parse, the exception is caught and printed, and the recycled
         * holder keeps whatever it showed before. The click handler captures the position as it
         * was at bind time.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
            // 数据
            NewGoods mEmptyCarDetail = list.get(position);
            try {
                JSONObject jsonObject = new JSONObject(mEmptyCarDetail.getJson_entity());
                ViewHolder holder = (ViewHolder) holder1;
                holder.position = position;
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                    }
                });
                initData(holder, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onClick(View v) {
            final ViewHolder holder = (ViewHolder) v.getTag();
        }

        /**
         * Opens a price dialog filled with the row's displayed addresses and the mileage from its
         * JSON. The entered price is passed to robOrder. The row is found through holder.position,
         * the position stored at bind time.
         */
        private void showInputPriceDialog(final ViewHolder holder) {
            try {
                JSONObject jo = new JSONObject(notifyManager.newGoodsList.get(holder.position).getJson_entity());
                new RobOrderDialog(mContext)
                        .setDisplay(holder.startAddressTV.getText().toString(), holder.endAddressTV.getText().toString(), jo.optString("mileage"))
                        .setOnButtonClickListener(new RobOrderDialog.OnButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(String price) {
                                robOrder(holder, price);
                            }
                        }).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the entry by the holder's current adapter position and returns silently when it
         * has no orderId. Replies with code 2022, 2010 or 3007 return after their dialog. Code
         * 3001 marks the entry and then falls through to the isResultOK check. Marking sets
         * whetherRob to 1 in the JSON, stores the entry, and refreshes the list, and initData then
         * reads it as already grabbed.
         */
        public void robOrder(final ViewHolder holder, String salePrice) {
            String jsonStr = notifyManager.newGoodsList.get(holder.getAdapterPosition()).getJson_entity();
            String orderid = null;
            try {
                orderid = new JSONObject(jsonStr).optString("orderId");
                if(TextUtils.isEmpty(orderid)) return;
                MobileApi.robOrder(mContext, orderid, salePrice, new JsonHttpResponseHandler<RobOrderRsp>(mContext, true) {
                    @Override
                    public void onSuccess(String json, RobOrderRsp bean) {
                        if (bean != null) {
                            int code = bean.code;
                            if (code == 2022) {
                                showNotCompleteDialog();
                                return;
                            } else if (code == 2010) {
                                // The server's tip is shown as a toast, if one is present, before
                                // the authentication dialog opens and the entry is marked.
                                if (bean.data != null && !TextUtils.isEmpty(bean.data.tips)) {
                                    Toast.makeText(mContext, bean.data.tips, Toast.LENGTH_SHORT).show();
                                }
                                showAuthFailDialog();
                                try {
                                    JSONObject jo = new JSONObject(notifyManager.newGoodsList.get(holder.getAdapterPosition()).getJson_entity());
                                    jo.put("whetherRob", 1);
                                    notifyManager.newGoodsList.get(holder.getAdapterPosition()).setJson_entity(jo.toString());
                                    DaoHelper.getInstance().getNewGoodsDao().update(notifyManager.newGoodsList.get(holder.getAdapterPosition()));
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return;

                            } else if (code == 3007) {
                                new CommonDialog(mContext)
                                        .setDisplay(null, bean.message, null, mContext.getString(R.string.confirm))
                                        .show();
                                return;
                            } else if (code == 3001){
                                try {
                                    JSONObject jo = new JSONObject(notifyManager.newGoodsList.get(holder.getAdapterPosition()).getJson_entity());
                                    jo.put("whetherRob", 1);
                                    notifyManager.newGoodsList.get(holder.getAdapterPosition()).setJson_entity(jo.toString());
                                    DaoHelper.getInstance().getNewGoodsDao().update(notifyManager.newGoodsList.get(holder.getAdapterPosition()));
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Any other code, or a 3001 that falls through, reaches this check. Only
                        // an OK result shows the tip and marks the entry.
                        if (isResultOK(bean)) {
                            if (bean.data != null) {
                                if (!TextUtils.isEmpty(bean.data.tips)) {
                                    Toast.makeText(mContext, bean.data.tips, Toast.LENGTH_SHORT).show();
                                }
                            }
                            try {
                                JSONObject jo = new JSONObject(notifyManager.newGoodsList.get(holder.getAdapterPosition()).getJson_entity());
                                jo.put("whetherRob", 1);
                                notifyManager.newGoodsList.get(holder.getAdapterPosition()).setJson_entity(jo.toString());
                                DaoHelper.getInstance().getNewGoodsDao().update(notifyManager.newGoodsList.get(holder.getAdapterPosition()));
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (JSONException e) {

            }

        }

        /**
         * The positive button opens AuthActivity, and the negative button just closes the dialog.
         */
        private void showAuthFailDialog() {
            new CommonDialog(mContext)
                    .setDisplay(mContext.getString(R.string.tip_hint), mContext.getString(R.string.rob_order_not_name_car),
                            mContext.getString(R.string.auth_later), mContext.getString(R.string.to_auth))
                    .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            mContext.startActivity(new Intent(mContext, AuthActivity.class));
                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    })
                    .show();
        }

        /**
         * The positive button opens MyProfileActivity so the user can complete their profile.
         */
        private void showNotCompleteDialog() {
            new CommonDialog(mContext)
                    .setDisplay(mContext.getString(R.string.tip_hint), mContext.getString(R.string.rob_order_not_selfinfo),
                            mContext.getString(R.string.back), mContext.getString(R.string.tip_to_complete_info_data))
                    .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            mContext.startActivity(new Intent(mContext, MyProfileActivity.class));
                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    })
                    .show();
        }

        /**
         * Holds the row views looked up once per inflated row. position is written in
         * onBindViewHolder and read by showInputPriceDialog.
         */
        class ViewHolder extends RecyclerView.ViewHolder{

            public ImageView robOrderIV;
            public TextView sendTimeTV;
            public TextView publishTimeTV;
            public TextView startAddressTV, endAddressTV;
            public TextView carTypeTV;
            public TextView remarkTV;
            public TextView ownerTV;
            public View voiceRemarkView;
            public TextView voiceTimeTV;
            public ImageView realNameIV;
            public ImageView realCompanyIV;
            public ImageView honestIV;
            public TextView goodsPropertyTV;
            public int position;

            public ViewHolder(View cellView) {
                super(cellView);
                sendTimeTV = (TextView) cellView.findViewById(R.id.send_time);
                publishTimeTV = (TextView) cellView.findViewById(R.id.tv_publish_time);
                startAddressTV = (TextView) cellView.findViewById(R.id.start_address);
                endAddressTV = (TextView) cellView.findViewById(R.id.end_address);
                goodsPropertyTV = (TextView) cellView.findViewById(R.id.goods_property_content);
                carTypeTV = (TextView) cellView.findViewById(R.id.car_type);
                remarkTV = (TextView) cellView.findViewById(R.id.remark_content);
                ownerTV = (TextView) cellView.findViewById(R.id.owner_name);
                voiceRemarkView = cellView.findViewById(R.id.voice_remark);
                voiceTimeTV = (TextView) cellView.findViewById(R.id.voice_time);
                realNameIV = (ImageView) cellView.findViewById(R.id.iv_real_name);
                realCompanyIV = (ImageView) cellView.findViewById(R.id.iv_real_company);
                honestIV = (ImageView) cellView.findViewById(R.id.iv_honest);
            }
        }
    }

    /**
     * Copies the row JSON into an Order and fills the holder's views. The opt getters make missing
     * keys read as an empty string, 0 or false. whetherRob defaults to 2, so isRob is true only
     * for an explicit 1.
     */
    private void initData(MyAdapter.ViewHolder holder, JSONObject newGoods) {
        Order order = new Order();
        order.sendTime = newGoods.optLong("sendTime");
        order.startAddress = newGoods.optString("startAddress");
        order.endAddress = newGoods.optString("endAddress");
        order.expectCarType = newGoods.optString("expectCarType");
        order.elapseTime = newGoods.optLong("elapseTime");
        order.remark = newGoods.optString("remark");
        order.isRob = newGoods.optInt("whetherRob", 2) == 1;

        order.owner = new Owner();
        order.owner.ownerName = newGoods.optString("ownerName");
        order.owner.companyAuth = newGoods.optBoolean("companyAuth");
        order.owner.companyName = newGoods.optString("companyName");
        order.owner.isFollow = newGoods.optBoolean("isFollow");
        order.owner.ownerHeadImg = newGoods.optString("ownerHeadImg");
        order.owner.ownerId = newGoods.optLong("ownerId");
        order.owner.ownerPhone = newGoods.optString("ownerPhone");
        order.owner.realName = newGoods.optBoolean("realNameAuth");
        order.owner.ownerId = newGoods.optLong("ownerId");

        order.type = newGoods.optString("goodsType");
        order.weight = newGoods.optString("weight");
        order.volume = newGoods.optString("volume");
        order.orderId = newGoods.optString("orderId");
        order.goodsProperty = newGoods.optInt("goodsProperty");

        // 填写时间
        holder.sendTimeTV.setText(TimeUtil.parseDate(mContext,order.sendTime));
        // 出发地
        if (!TextUtils.isEmpty(order.startAddress)
                && order.startAddress.contains(" ")) {
            // Shows only the last space-separated part of the address, or the last two parts when
            // the last one is quanjing. For example, "P C D" shows "D", and "P" followed by
            // quanjing shows both words. Text with no space is shown unchanged.
            String addresses[] = order.startAddress.trim().split(" ");
            if (addresses.length > 1) {
                if (!mContext.getString(R.string.quanjing).equals(
                        addresses[addresses.length - 1])) {
                    holder.startAddressTV.setText(addresses[addresses.length - 1]);
                } else {// 如果最后一个是全境，则显示最后两个
                    holder.startAddressTV.setText(addresses[addresses.length - 2] + " " + addresses[addresses.length - 1]);
                }
            } else {
                holder.startAddressTV.setText(order.startAddress);
            }
        } else {
            holder.startAddressTV.setText(order.startAddress);
        }

        // 目的地
        if (!TextUtils.isEmpty(order.endAddress)&& order.endAddress.contains(" ")) {
            // Applies the same last-part rule to the destination.
            String addresses[] = order.endAddress.trim().split(" ");
            if (addresses.length > 1) {
                if (!mContext.getString(R.string.quanjing).equals(addresses[addresses.length - 1])) {
                    holder.endAddressTV.setText(addresses[addresses.length - 1]);

                } else {// 如果最后一个是全境，则显示最后两个
                    holder.endAddressTV.setText(addresses[addresses.length - 2] + " " + addresses[addresses.length - 1]);
                }
            } else {
                holder.endAddressTV.setText(order.endAddress);
            }
        } else {
            holder.endAddressTV.setText(order.endAddress);
        }

        // 期望车型
        holder.carTypeTV.setText(order.expectCarType);

        // 发布时长，超过1分钟显示具体时间
        if(order.elapseTime > 60000){
            holder.publishTimeTV.setVisibility(View.VISIBLE);
            holder.publishTimeTV.setText(mContext.getString(R.string.send_cargo_time, TimeUtil.parseMillisTimeToDay(order.elapseTime)));
        }else if (order.elapseTime > 0) {
            holder.publishTimeTV.setVisibility(View.VISIBLE);
            holder.publishTimeTV.setText(R.string.send_cargo_no_long);
        }else {
            holder.publishTimeTV.setVisibility(View.GONE);
        }

        // 货物属性
        if(order.goodsProperty == GoodsProperty.Weight.intValue()){
            holder.goodsPropertyTV.setText(order.type + " " + order.weight);
        }else {
            holder.goodsPropertyTV.setText(order.type + " " + order.volume);
        }

        // 文字备注
        holder.remarkTV.setText(order.remark);

        // 抢单
        if(!order.isRob){
        }

        // 货主信息
        if (order.owner != null && !TextUtils.isEmpty(order.owner.ownerName)) {
            holder.ownerTV.setText(order.owner.ownerName);
        } else if (order.owner != null && !TextUtils.isEmpty(order.owner.companyName)) {
            holder.ownerTV.setText(order.owner.companyName);
        } else {
            holder.ownerTV.setText(R.string.default_name);
        }
        // Each badge is shown only when its JSON flag is true. A missing flag reads as false and
        // hides the badge.
        if (order.owner != null && order.owner.realName) {
            holder.realNameIV.setVisibility(View.VISIBLE);
        } else {
            holder.realNameIV.setVisibility(View.GONE);
        }
        if (order.owner != null && order.owner.companyAuth) {
            holder.realCompanyIV.setVisibility(View.VISIBLE);
        } else {
            holder.realCompanyIV.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the row's parsed JSON on EventBus for whoever shows details. A bad index or JSON is
     * caught, and the stored position is still updated afterwards.
     */
    public void onItemClick(int pos) {
        try {
            currentDetailNewGoods = notifyManager.newGoodsList.get(pos);
            EventBus.getDefault().post(new JSONObject(currentDetailNewGoods.getJson_entity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentDetailNewGoodsPosition = pos;
    }

    /**
     * Refreshes the whole list and scrolls to position 0 when there is at least one row.
     */
    public void notifyAdd() {
        adapter.notifyDataSetChanged();
        if(adapter.getItemCount()>0){
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Refreshes the whole list and scrolls to position 0 when there is at least one row, just as
     * notifyAdd does.
     */
    public void notifyAddAndRemove() {
        adapter.notifyDataSetChanged();
        if(adapter.getItemCount()>0){
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Removes the last tapped entry from both the shared list and the database, then refreshes the
     * list. With no tapped entry recorded, it only refreshes and scrolls.
     */
    public void notifyRemove() {
        if(currentDetailNewGoods != null){
            NewGoods temp = currentDetailNewGoods;
            currentDetailNewGoods = null;
            notifyManager.newGoodsList.remove(temp);
            DaoHelper.getInstance().getNewGoodsDao().delete(temp);
        }
        adapter.notifyDataSetChanged();
        if(adapter.getItemCount()>0){
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
    /**
     * Handles String events posted on the EventBus. The three event texts must match the senders
     * exactly, and after each refresh the empty view is recalculated from the list size.
     */
    public void onEventMainThread(String event) {
        LogUtil.d(TAG, "onEventMainThread, event:" + event);
        if ("newgoods.add".equals(event)) {
            // 新货源
            notifyAdd();
            showEmptyIfNeed();
        } else if ("newgoods.addAndRemove".equals(event)) {
            // 新货源
            notifyAddAndRemove();
            showEmptyIfNeed();
        } else if ("newgoods_remove".equals(event)) {
            // 移除已抢过的货源
            notifyRemove();
            showEmptyIfNeed();
        }
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null turns the
     * callback off.
     */
    public void setOnCloseListener(OnCloseClickListener listener){
        oncloseListener = listener;
    }
    /**
     * Called by the close button after playback stops and the wake lock is released.
     */
    public interface OnCloseClickListener {
        void onClose();
    }
}
