/*
 * Shows the signed-in driver's profile page (name, plate, phone, points, balance, order counts,
 * avatar and verification badges) and sends taps on its rows to other screens. Data comes from
 * MobileApi.userInfo through updateUserInfo into the userInfo field, and setViews then draws the
 * widgets from that field, so setViews and setTouchLayout need userInfo set first. A refresh runs
 * when the view is created, when the fragment is unhidden, when the profile or verification screen
 * returns OK, and when some String events arrive through EventBus. The AUTH_CHANGE preference is
 * shared state: an auth_state_change event sets it, setViews reads it to show a badge, and opening
 * the verification screen clears it.
 */
package com.dradetor.burro_driver.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MeAction;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.CommonCityActivity;
import com.dradetor.burro_driver.activity.CreditActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.MyProfileActivity;
import com.dradetor.burro_driver.activity.OrderListActivity;
import com.dradetor.burro_driver.activity.RecommendFriendsActivity;
import com.dradetor.burro_driver.activity.SetActivity;
import com.dradetor.burro_driver.activity.ShareBusCardWebActivity;
import com.dradetor.burro_driver.bean.DriverBussInfoBean;
import com.dradetor.burro_driver.bean.UserInfoRsp;
import com.dradetor.burro_driver.db.User;
import com.dradetor.burro_driver.db.UserHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.activity.ImageViewActivity;
import com.dradetor.framework.activity.MyAccountActivity;
import com.dradetor.framework.activity.MyInvitationActivity;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.ProgressedImageView;
import com.dradetor.uilib.activity.LJContactsListActivity;
import com.umeng.comm.ui.activities.FindActivity;

import de.greenrobot.event.EventBus;

/**
 * 我的界面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener
{
    
    TextView nameTV;
    
    ImageView realNameIV;
    
    ImageView realCarIV;
    
    TextView carNum;
    
    TextView mobileTV;
    
    TextView pointsTV; // 我的积分
    
    TextView currentOrderNum; // 当前订单数量
    
    TextView historyOrderNum; // 历史订单数量
    
    TextView totalOrderNum; // 订单总数量
    
    TextView mAccountBalance;
    
    TextView mAccountRecommand;
    
    /**
     * Data from the last successful user-info response; null until one arrives. setViews,
     * setTouchLayout and the avatar click read it.
     */
    UserInfoRsp.Data userInfo;
    
    /**
     * Request code for the settings screen; an OK result from it clears the page and switches
     * MainActivity to tab 0.
     */
    private static final int REQUEST_CODE_EXIT = 9478;
    
    /**
     * Request codes whose OK result triggers a new user-info request in onActivityResult.
     */
    private static final int REQUEST_CODE_MY_AUTH = 9500;
    
    private static final int REQUEST_CODE_MY_PROFILE = 5001;
    
    private static final int REQUEST_CODE_MY_POINTS = 5002;
    
    private ProgressedImageView progressAvatarImageView;
    
    View rootView;
    
    TextView certifyTV; // 认证状态
    
    ImageView authchangeIV;
    
    ImageView honestCarIV; // 诚信车主标识
    
    ImageView mVcardIv;// 名片分享
    
    View pointViewContact;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_me, null);
        rootView = view;
        nameTV = (TextView)view.findViewById(R.id.name);
        pointViewContact = view.findViewById(R.id.my_fllow_contacts);
        realNameIV = (ImageView)view.findViewById(R.id.real_name);
        realCarIV = (ImageView)view.findViewById(R.id.real_car);
        honestCarIV = (ImageView)view.findViewById(R.id.honest_car);
        mVcardIv = (ImageView)view.findViewById(R.id.driver_vcard);
        // The avatar view is looked up before registerSticky, because EventBus delivers stored
        // sticky String events to onEventMainThread during registration and a pending
        // avatar-progress event uses this view.
        progressAvatarImageView = (ProgressedImageView)view.findViewById(R.id.avatar);
        progressAvatarImageView.setOnClickListener(this);
        // Registers for sticky events, so events posted before this fragment existed, such as
        // login.success or auth_state_change, are still handled. Unregistering happens in
        // onDestroy.
        EventBus.getDefault().registerSticky(this);
        carNum = (TextView)view.findViewById(R.id.car_num);
        mobileTV = (TextView)view.findViewById(R.id.mobile);
        pointsTV = (TextView)view.findViewById(R.id.score_num);
        currentOrderNum = (TextView)view.findViewById(R.id.current_order_num);
        historyOrderNum = (TextView)view.findViewById(R.id.history_order_num);
        totalOrderNum = (TextView)view.findViewById(R.id.order_all_num);
        mAccountBalance = (TextView)view.findViewById(R.id.account_balance_tv);
        mAccountRecommand = (TextView)view.findViewById(R.id.account_reco_tv);
        certifyTV = (TextView)view.findViewById(R.id.tv_auth_state);
        authchangeIV = (ImageView)view.findViewById(R.id.auth_change_iv);
        
        view.findViewById(R.id.self_info).setOnClickListener(this);
        view.findViewById(R.id.layout_current_order_num).setOnClickListener(this);
        view.findViewById(R.id.layout_history_order_num).setOnClickListener(this);
        view.findViewById(R.id.layout_all_order_num).setOnClickListener(this);
        view.findViewById(R.id.my_auth).setOnClickListener(this);
        view.findViewById(R.id.layout_common_toute).setOnClickListener(this);
        view.findViewById(R.id.my_collection).setOnClickListener(this);
        view.findViewById(R.id.account_balance).setOnClickListener(this);
        view.findViewById(R.id.recommend).setOnClickListener(this);
        view.findViewById(R.id.score_market).setOnClickListener(this);
        view.findViewById(R.id.call_service).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        view.findViewById(R.id.order_surround_mall_layout).setOnClickListener(this);
        view.findViewById(R.id.btn_messageBox).setOnClickListener(this);
        view.findViewById(R.id.driver_vcard).setOnClickListener(this);
        view.findViewById(R.id.my_bbs).setOnClickListener(this);
        
        view.findViewById(R.id.layout_my_invite).setOnClickListener(this);
        // First load of the profile; the response is drawn later, on the network callback, so the
        // widgets show their layout defaults until then.
        updateUserInfo();
        
        return rootView;
    }
    
    /**
     * Refreshes the data each time the fragment is shown again, for example when switching back to
     * this tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        LogUtil.i("MeFragment", "onHiddenChanged hidden:" + hidden);
        // 隐藏的时候不刷新界面，显示的时候才调用更新数据
        if (!hidden)
        {
            updateUserInfo();
        }
        
        super.onHiddenChanged(hidden);
    }
    
    /**
     * Requests the user info asynchronously. A response that arrives while the fragment is not
     * visible is dropped, and the next show triggers a fresh request. A null bean is still passed
     * to isResultOK. Only an OK result with non-null data replaces userInfo and redraws the views.
     */
    private void updateUserInfo()
    {
        MobileApi.userInfo(mContext, new JsonHttpResponseHandler<UserInfoRsp>(mContext, false)
        {
            @Override
            public void onSuccess(String json, UserInfoRsp bean)
            {
                if (!isVisible())
                {
                    return;
                }
                if (bean == null)
                {
                    isResultOK(null);
                }
                else if (isResultOK(bean))
                {
                    if (bean.data != null)
                    {
                        userInfo = bean.data;
                        setViews();
                    }
                }
            }
        });
    }
    
    /**
     * Stores the real name and small avatar URL through UserDataHelper before drawing, then fills
     * every widget from userInfo. It needs userInfo to be non-null.
     */
    private void setViews()
    {
        // 存真实姓名
        UserDataHelper.storeUserRealName(mContext, userInfo.name);
        
        // 存头像
        UserDataHelper.storeUserIcon(mContext, userInfo.imgSmall);
        
        // 名字
        String name = userInfo.name;
        if (!TextUtils.isEmpty(name))
        {
            // Names longer than six characters keep their first five and get an ellipsis. A
            // 7-character name shows as 5 characters plus "..."; a 6-character name is shown
            // whole.
            if (name.length() > 6)
            {
                name = name.substring(0, 5) + "...";
            }
            nameTV.setText(name);
        }
        else
        {
            nameTV.setText("");
        }
        
        // 车牌号
        carNum.setText(userInfo.carLicense);
        
        // 订单数量
        setTouchLayout();
        
        // 头像
        ImageLoadHelper.loadCircle(userInfo.imgSmall, progressAvatarImageView, R.drawable.ic_avatar_me);
        
        // 电话号码
        if (!TextUtils.isEmpty(userInfo.phone))
        {
            mobileTV.setText(getString(R.string.my_profile_mobile, userInfo.phone));
        }
        else
        {
            mobileTV.setText("");
        }
        
        // 积分
        StringBuilder builder = new StringBuilder();
        // The points value is shown in red, followed by a space and the grey points label, as HTML
        // rendered by Html.fromHtml.
        builder.append("<font color='#f75b47'>").append(userInfo.point).append(" ")
            .append("</font><font color='#999999'>").append(getString(R.string.score_num_lo))
            .append("</font>");
        pointsTV.setText(Html.fromHtml(builder.toString()));
        
        honestCarIV.setVisibility(View.VISIBLE);
        
        // 余额
        String accountBalance = userInfo.balanceStr;
        // An empty or null balance string clears the field instead of showing a bare unit.
        if (!TextUtils.isEmpty(accountBalance))
        {
            mAccountBalance
                .setText(Html.fromHtml("<font color='#f75b47'>" + accountBalance + "</font><font color='#999999'> 元</font>"));
        }
        else
        {
            mAccountBalance.setText("");
        }
        
        // 这里给诚信车主图片赋值
        boolean honestAuth = userInfo.isHonest;
        if (honestAuth)
        {
            honestCarIV.setImageResource(R.drawable.ic_honest);
        }
        else
        {
            honestCarIV.setImageResource(R.drawable.ic_honest_yet);
        }
        
        realNameIV.setVisibility(View.VISIBLE);
        realCarIV.setVisibility(View.VISIBLE);
        certifyTV.setVisibility(View.VISIBLE);
        // 实名认证
        int driverAuth = userInfo.driverAuth;
        // 车主认证
        int carAuth = userInfo.carAuth;
        
        // The badge state is chosen from the two codes in this order. Both equal to 1 means fully
        // verified. Both equal to 2 shows both labels greyed with the car-not-verified text. Only
        // driverAuth 1 shows the real-name label lit and the car-not-verified text. Only carAuth 1
        // shows the car label lit and the real-name-not-verified text. Anything else shows both
        // greyed with the not-verified text. Example: driverAuth 1 and carAuth 0 takes the third
        // branch.
        if (driverAuth == 1 && carAuth == 1)
        {
            realNameIV.setImageResource(R.drawable.label_shi);
            realCarIV.setImageResource(R.drawable.label_car);
            certifyTV.setBackgroundColor(getResources().getColor(R.color.red_f75b47));
            certifyTV.setText(R.string.already_auth);
        }
        else if (driverAuth == 2 && carAuth == 2)
        {
            realNameIV.setImageResource(R.drawable.label_shi_unable);
            realCarIV.setImageResource(R.drawable.label_car_unable);
            certifyTV.setBackgroundColor(getResources().getColor(R.color.grey_9f));
            certifyTV.setText(R.string.car_no_auth);
        }
        else if (driverAuth == 1)
        {
            realNameIV.setImageResource(R.drawable.label_shi);
            realCarIV.setImageResource(R.drawable.label_car_unable);
            certifyTV.setBackgroundColor(getResources().getColor(R.color.grey_9f));
            certifyTV.setText(R.string.car_no_auth);
        }
        else if (carAuth == 1)
        {
            realNameIV.setImageResource(R.drawable.label_shi_unable);
            realCarIV.setImageResource(R.drawable.label_car);
            certifyTV.setBackgroundColor(getResources().getColor(R.color.grey_9f));
            certifyTV.setText(R.string.real_name_no_auth);
        }
        else
        {
            realNameIV.setImageResource(R.drawable.label_shi_unable);
            realCarIV.setImageResource(R.drawable.label_car_unable);
            certifyTV.setBackgroundColor(getResources().getColor(R.color.grey_9f));
            certifyTV.setText(R.string.no_to_auth);
        }
        
        // The badge that marks a verification change follows the AUTH_CHANGE preference: it is set
        // true by the auth_state_change event and cleared by hideAuthChangeIcon.
        boolean change = PrefHelper.getInstance(mContext).getBoolean("AUTH_CHANGE", false);
        if (change)
        {
            authchangeIV.setVisibility(View.VISIBLE);
        }
        else
        {
            authchangeIV.setVisibility(View.GONE);
        }
    }
    
    /**
     * Each of the three counts above 99 is shown as "99+", and a count from 0 to 99 is shown as
     * is; for example 150 shows "99+" and 42 shows "42". A negative count leaves that field's
     * current text unchanged.
     */
    public void setTouchLayout()
    {
        // 当前订单
        if (userInfo.currentOrderCount > 99)
        {
            currentOrderNum.setText("99+");
        }
        else if (userInfo.currentOrderCount >= 0)
        {
            currentOrderNum.setText(userInfo.currentOrderCount + "");
        }
        
        // 历史订单
        if (userInfo.historyOrderCount > 99)
        {
            historyOrderNum.setText("99+");
        }
        else if (userInfo.historyOrderCount >= 0)
        {
            historyOrderNum.setText(userInfo.historyOrderCount + "");
        }
        
        // 全部订单
        if (userInfo.allOrderCount > 99)
        {
            totalOrderNum.setText("99+");
        }
        else if (userInfo.allOrderCount >= 0)
        {
            totalOrderNum.setText(userInfo.allOrderCount + "");
        }
    }
    
    /***
     * 获取名片分享
     */
    private void getDriverBussInfo()
    {
        // Fetches the business-card share data and opens the share web page only when the response
        // code is 0 and a non-empty share URL is present; otherwise the tap has no visible effect
        // beyond what the base handler does.
        MobileApi.getDriverBussInfo(mContext, new JsonHttpResponseHandler<DriverBussInfoBean>(mContext, true)
        {
            @Override
            protected void onSuccess(String json, DriverBussInfoBean bean)
            {
                // The base handler's onSuccess runs before the response is checked.
                super.onSuccess(json, bean);
                LogUtil.i("**************** getDriverBussInfo = " + json);
                if (bean != null && bean.code == 0)
                {
                    if (bean.data != null && !TextUtils.isEmpty(bean.data.shareReqUrl))
                    {
                        ShareBusCardWebActivity.startActivity(mContext, bean.data.shareReqUrl, true, true);
                    }
                }
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.avatar:
                // The full-size viewer opens only when both the small and the large image URLs are
                // set. Otherwise, including before the first load when userInfo is null, the tap
                // opens the profile screen so an avatar can be set.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.imgSmall)
                    && !TextUtils.isEmpty(userInfo.img))
                {
                    ImageViewActivity.startActivity(mContext, userInfo.imgSmall, userInfo.img);
                }
                else
                {
                    // 设置头像
                    startActivity(new Intent(mContext, MyProfileActivity.class));
                }
                break;
            
            case R.id.btn_setting:
                addAction(MeAction.GOTO_SET);
                // Opened for a result so that an OK result from settings resets this page in
                // onActivityResult.
                startActivityForResult(new Intent(mContext, SetActivity.class), REQUEST_CODE_EXIT);
                break;
            
            case R.id.self_info:
                // 个人信息
                startActivityForResult(new Intent(mContext, MyProfileActivity.class), REQUEST_CODE_MY_PROFILE);
                break;
            
            case R.id.driver_vcard:
                // 名片
                LogUtil.i("********************** 跳转名片页面");
                getDriverBussInfo();
                break;
            
            case R.id.layout_current_order_num:
                // 当前订单
                OrderListActivity.start(mContext, 1220);
                break;
            
            case R.id.layout_history_order_num:
                // 历史订单
                OrderListActivity.start(mContext, 1221);
                break;
            
            case R.id.layout_all_order_num:
                OrderListActivity.start(mContext, 1222);
                break;
            
            case R.id.my_auth:
                // 我的认证
                addAction(MeAction.ENTER_MY_CERTIFICATION);
                // The change badge is cleared before leaving, so it does not show again when the
                // page is redrawn after returning.
                hideAuthChangeIcon();
                // Opened for a result so that the badges are refreshed after returning with OK.
                startActivityForResult(new Intent(mContext, AuthActivity.class), REQUEST_CODE_MY_AUTH);
                break;
            
            case R.id.account_balance:
                // 我的账户
                startActivity(new Intent(mContext, MyAccountActivity.class));
                break;
            
            case R.id.layout_common_toute:
                // 我的常用线路
                addAction(MeAction.GOTO_COMMON_ROUTE);
                startActivity(new Intent(mContext, CommonCityActivity.class));
                break;
            
            // 卡友圈
            case R.id.my_bbs:
                LogUtil.i("********************** 跳转卡友圈");
                Intent intentBBS = new Intent(getActivity(), FindActivity.class);
                startActivity(intentBBS);
                break;
            // 积分商城
            case R.id.score_market:
                addAction(MeAction.GOTO_POINTS_STORE);
                gotoCreditActivity();
                break;
            
            case R.id.my_collection:
                // 我的联系人
                addAction(MeAction.ENTER_MY_COLLECTION);
                
                if (pointViewContact.getVisibility() == View.VISIBLE)
                {
                    
                }
                startActivity(new Intent(mContext, LJContactsListActivity.class));
                break;
            case R.id.layout_my_invite:
                // 我的邀请
                startActivity(new Intent(getActivity(), MyInvitationActivity.class));
                
                break;
            case R.id.recommend:
                // 推荐给好友
                addAction(MeAction.GOTO_RECOMMEND);
                startActivity(new Intent(mContext, RecommendFriendsActivity.class));
                break;
            
            case R.id.call_service:
                // 客服
                addAction(MeAction.CALL_CUSTOMER_SERVICE);
                // Tool.callService gets the context and handles the call itself; this fragment
                // tracks the action first.
                Tool.callService(mContext);
                break;
            
            default:
                break;
        }
    }
    
    private void gotoCreditActivity()
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreditActivity.class);
        startActivity(intent);
    }
    
    /**
     * Acts only while the badge is on screen. isShown also needs every parent to be visible. It
     * clears the preference so later redraws keep the badge hidden.
     */
    public void hideAuthChangeIcon()
    {
        if (authchangeIV.isShown())
        {
            authchangeIV.setVisibility(View.GONE);
            PrefHelper.getInstance(mContext).storePref("AUTH_CHANGE", false);
        }
    }
    
    private String getPointsExchangeUrl()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(FrameworkConfig.serviceHttpsBaseUrl()).append("mobile/wallet/commodity");
        sb.append("?r=1");
        
        long userId = BurroApplication.getInstance().accountHelper.getUserId(mContext);
        sb.append("&uid=").append(userId);
        
        User user = UserHelper.getUser(userId);
        if (user != null)
        {
            sb.append("&t=").append(user.getAuthValue());
        }
        
        String globalKey = AppUtil.getGlobalKey();
        sb.append("&g=").append(globalKey);
        
        return sb.toString();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only OK results act here; a cancel from any screen leaves the page as it is. The
        // superclass is called in every case.
        if (resultCode == Activity.RESULT_OK)
        {
            
            switch (requestCode)
            {
                case REQUEST_CODE_EXIT:
                    
                    setEmptyInfo();
                    ((MainActivity)getActivity()).showTab(0);
                    
                    break;
                
                case REQUEST_CODE_MY_PROFILE: // 我的资料,
                case REQUEST_CODE_MY_POINTS:
                case REQUEST_CODE_MY_AUTH: // 返回我的页面，重新调用接口，刷新
                    updateUserInfo();
                    break;
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Resets the visible widgets to their defaults after an exit from settings. The userInfo field
     * is kept, so the avatar click still uses the last loaded image URLs.
     */
    private void setEmptyInfo()
    {
        nameTV.setText(R.string.default_name);
        pointsTV.setText(null);
        realNameIV.setVisibility(View.GONE);
        realCarIV.setVisibility(View.GONE);
        mobileTV.setText(null);
        currentOrderNum.setText("0");
        historyOrderNum.setText("0");
        totalOrderNum.setText("0");
        progressAvatarImageView.setImageResource(R.drawable.ic_avatar_me);
        certifyTV.setVisibility(View.GONE);
        authchangeIV.setVisibility(View.GONE);
    }
    
    /**
     * Handles String events on the main thread and matches them by prefix or exact text.
     */
    @SuppressWarnings("ConstantConditions")
    public void onEventMainThread(String event)
    {
        if (event.startsWith("profile.upload.avatar.progress"))
        {
            try
            {
                // The text after the prefix is parsed as a number. The progress indicator shows
                // only when it is exactly 0, for example "profile.upload.avatar.progress0"; any
                // other value, such as a suffix of 100, hides it, reloads the profile to get the
                // new avatar, and removes the sticky start event so later registrations do not
                // show progress again. A suffix that does not parse ends up in the catch block and
                // leaves the view unchanged.
                String progressStr = event.substring("profile.upload.avatar.progress".length());
                
                boolean visible = Float.parseFloat(progressStr) == 0;
                progressAvatarImageView.setProgressVisible(visible);
                if (!visible)
                {
                    updateUserInfo();
                    EventBus.getDefault().removeStickyEvent("profile.upload.avatar.progress" + "0");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (event.equals("auth_state_change"))
        {
            // The sticky event is removed so it is handled once, and the flag is stored in
            // preferences so the badge can still appear if this refresh is dropped because the
            // fragment is hidden.
            EventBus.getDefault().removeStickyEvent("auth_state_change");
            PrefHelper.getInstance(mContext).storePref("AUTH_CHANGE", true);
            updateUserInfo();
        }
        else if (event.equals("login.success"))
        {
            // Reloads the profile for the account that just signed in.
            updateUserInfo();
        }
        
    }
    
    @Override
    public void onDestroy()
    {
        // Stops String events from reaching this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
}
