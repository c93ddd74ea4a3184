/*
 * Hosts the map-mode screen: it places a MapModeFragment in its container, runs a bottom tab bar
 * with a fading POI menu, and shows a message bar above the map that the user can close. A tap on
 * a menu item becomes a label, a pair of icons and a zoom level, which are passed to the
 * fragment's refresh. The find-goods tab switches the fragment to its list mode. String events
 * from EventBus keep the tab bar and message bar in step with whether the fragment is in map or
 * list mode. The message bar is filled from a vehicle search started from init, and when goods
 * info is already present its two rows take turns through an animation that restarts itself.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.SearchVehiclesRsp;
import com.dradetor.burro_driver.constant.Events;
import com.dradetor.burro_driver.fragment.MapModeFragment;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 地图模式界面.
 */
public class MapModeActivity extends BaseDialActivity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Log tag used for the trace that initCarFriends writes when a vehicle result arrives.
     */
    private static final String TAG = "GoodsMapFragment";

    /**
     * POI menu panel, shown and hidden by fading in showMenu and hideMenu; its visibility decides
     * whether the near tab opens or closes it.
     */
    private View menuLayout;

    /**
     * Bottom tab bar, hidden in list mode and shown in map mode; initCarFriends checks its
     * visibility before revealing the message bar.
     */
    private View tabLayout;

    /**
     * Goods row of the message bar; while both rows have content it slides in and out opposite
     * llScrollMessageContainer1.
     */
    private LinearLayout llScrollMessageContainer;

    /**
     * Car-friends row, made visible the first time a non-empty vehicle search arrives.
     */
    private LinearLayout llScrollMessageContainer1;

    /**
     * Parent of both rows; its background switches between red and blue, and it is hidden in list
     * mode or after the close icon is tapped.
     */
    private View llScrollMessageRoot;

    /**
     * 关闭滚动图标
     */
    private ImageView ivClose;

    private TextView tvScrollMessageInfo;

    private TextView tvScrollMessageInfo1;

    /**
     * Both tab fields point to the TextView inside each tab container, not the container itself.
     */
    private TextView btnFindGoods;

    private TextView btnNear;

    /**
     * Default text colours captured in init so the tabs can be reset after being painted red.
     */
    private ColorStateList nearColorStateList;

    private ColorStateList findGoodsColorStateList;

    /**
     * Slide-in animation shared by both rows and reused on every swap.
     */
    private Animation scrollInAnim;

    /**
     * Slide-out animation; this activity is its listener, so each start and end drives the next
     * step of the row swap.
     */
    private Animation scrollOutAnim;

    private Animation downAnim;

    private Animation upAnim;

    /**
     * 菜单是否显示
     */
    private boolean menuShowing = false;

    /**
     * 货源信息信息的view index=0为货源信息显示中,index=1为信息车友身影显示中.
     */
    private int currentShowIndex = 0;

    /**
     * Whether the goods row has content; it is read when car-friends data arrives to choose
     * between alternating rows and showing the car-friends row alone.
     */
    private boolean hasGoodsInfo = false;

    /**
     * Set on the first non-empty vehicle result, so later results only refresh the row text.
     */
    private boolean hasCarFriendsInfo = false;

    /**
     * Static, so once the close icon is tapped the bar stays hidden for the rest of the process,
     * including in later instances of this activity.
     */
    private static boolean messageClosed = false;

    /**
     * Map fragment added in init; menu clicks and the find-goods tab call into it.
     */
    private MapModeFragment mapModeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_mode);
        // The menu and tab views are looked up before init, and the event handlers rely on them
        // being set.
        menuLayout = findViewById(R.id.ll_menu);
        tabLayout = findViewById(R.id.ll_tab);
        // Registered before init so that string events reach onEventMainThread; onDestroy
        // unregisters, which keeps the pair balanced.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    /**
     * 事件分发
     *
     * @param action
     */
    public void onEventMainThread(String action) {
        // List mode hides the message bar, close icon, tab bar and menu; the menu's animation is
        // cleared first so a fade in progress does not keep running on it.
        if ("map_mode_activity_mode_change_list".equals(action)) {// 地图/列表模式切换->列表界面
            llScrollMessageRoot.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            btnFindGoods.setTextColor(getResources().getColorStateList(R.color.red_f75b47));
            btnNear.setTextColor(nearColorStateList);
            menuLayout.clearAnimation();
            menuLayout.setVisibility(View.GONE);
        } else if ("map_mode_activity_mode_change_map".equals(action)) {// 地图/列表模式切换->地图界面
            // Map mode brings the bar back only if it was never closed and at least one row has
            // content; for example, closed false and hasCarFriendsInfo true shows it even with no
            // goods info.
            if (!messageClosed && (hasCarFriendsInfo || hasGoodsInfo)) {
                llScrollMessageRoot.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            }
            btnFindGoods.setTextColor(getResources().getColorStateList(R.color.red_f75b47));
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(Events.OnGetGoodsList event) {
    }

    /**
     * 初始化
     */
    public void init() {
        // Each tab is a container whose first child holds the label, so every colour change in
        // this class works on that child.
        btnNear = (TextView) ((ViewGroup) findViewById(R.id.btn_near)).getChildAt(0);
        btnFindGoods = (TextView) ((ViewGroup) findViewById(R.id.btn_find_goods)).getChildAt(0);
        // Default colours are read before find-goods is painted red, so they hold the unselected
        // look.
        nearColorStateList = btnNear.getTextColors();
        findGoodsColorStateList = btnFindGoods.getTextColors();
        btnFindGoods.setTextColor(getResources().getColorStateList(R.color.red_f75b47));

        // 地图菜单及按钮的点击事件
        addViewClick(R.id.gas_station, R.id.fee_station, R.id.service_area, R.id.logistics_park1, R.id.park,
                R.id.repair_center, R.id.futian_only, R.id.restaurant, R.id.btn_near, R.id.btn_find_goods,
                R.id.btn_car_friends, R.id.iv_close, R.id.ll_scroll_message_container1,
                R.id.ll_scroll_message_container);

        // 货源信息的滚动条
        llScrollMessageContainer = ((LinearLayout) findViewById(R.id.ll_scroll_message_container));
        tvScrollMessageInfo = ((TextView) findViewById(R.id.tv_scroll_message_info));
        llScrollMessageRoot = findViewById(R.id.ll_scroll_message_root);// 滚动条
        // 关闭图标
        ivClose = ((ImageView) findViewById(R.id.iv_close));
        // 查看车友的滚动条
        llScrollMessageContainer1 = ((LinearLayout) findViewById(R.id.ll_scroll_message_container1));
        tvScrollMessageInfo1 = ((TextView) findViewById(R.id.tv_scroll_message_info1));
        // 创建地图模式界面
        mapModeFragment = new MapModeFragment();
        // replace leaves this fragment as the only one in the container; commit is asynchronous,
        // so the fragment attaches after init returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_mode_fragment_container, mapModeFragment).commit();
        // The vehicle search starts only after the views it updates have been looked up above.
        initCarFriends();
    }

    /**
     * 加载车友数据
     */
    private void initCarFriends() {
        String address = LocationHelper.getAddress(mContext);
        String destination = getString(R.string.quanguo);
        MobileApi.searchVehicles(mContext, 1, LocationHelper.getAddress(mContext), LocationHelper.getLatitude(mContext),
                LocationHelper.getLongitude(mContext), System.currentTimeMillis(), LocationHelper.getCity(mContext),
                address, destination, new JsonHttpResponseHandler<SearchVehiclesRsp>(mContext, false) {

                    @Override
                    protected void onSuccess(String msg, SearchVehiclesRsp transporterListRsp) {
                        // Only an OK response with data and a non-zero count changes the UI; a
                        // failure or an empty result leaves the bar as it was.
                        if (isResultOK(transporterListRsp) && transporterListRsp.data != null
                                && transporterListRsp.data.count != 0) {
                            if (!messageClosed) {// 用户没有点击过关闭
                                LogUtil.e(TAG, "hasGoodsInfo = " + hasGoodsInfo + " ; transporterListRsp.data.count="
                                        + transporterListRsp.data.count);
                                // The first non-empty result picks the layout: alternating rows if
                                // goods info is already present, otherwise the blue car-friends
                                // look on its own.
                                if (!hasCarFriendsInfo) {// 首次获取到车友数据
                                    llScrollMessageContainer1.setVisibility(View.VISIBLE);
                                    if (hasGoodsInfo) { // 同时有车友和货源
                                        initScrollAnim();
                                    } else {
                                        setBlueScrollBg();
                                        // The bar is revealed only while the tab bar is visible,
                                        // that is in map mode; a result that arrives in list mode
                                        // stays hidden until the map-mode event shows it, which
                                        // works because hasCarFriendsInfo is set just below.
                                        if (tabLayout.getVisibility() == View.VISIBLE) {
                                            llScrollMessageRoot.setVisibility(View.VISIBLE);
                                            ivClose.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    hasCarFriendsInfo = true;
                                }
                                // The count is written into the row text on every qualifying
                                // result; for example, a count of 3 fills the string's placeholder
                                // with 3.
                                tvScrollMessageInfo1.setText(getString(R.string.xx_car_friends_near,
                                        transporterListRsp.data.count));
                            }
                        }
                    }
                });
    }

    /**
     * 这是说有同时有车友和货源,切换两个滚动条动画
     */
    private void initScrollAnim() {
        // Starts the swap cycle: the goods row slides out while the car-friends row slides in,
        // both after a 5000 ms offset, so each row stays for about 5.3 s including the 300 ms
        // slide.
        scrollOutAnim = getScrollOutAnim();
        scrollOutAnim.setStartOffset(5000);
        scrollOutAnim.setAnimationListener(this);
        llScrollMessageContainer.startAnimation(scrollOutAnim);

        scrollInAnim = getScrollInAnim();
        scrollInAnim.setStartOffset(5000);
        scrollInAnim.setFillAfter(true);
        llScrollMessageContainer1.startAnimation(scrollInAnim);
    }

    private Animation getScrollInAnim() {
        // Y moves from one own height below (1f) to its place (0), so the row rises into view, and
        // fillAfter holds it there.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    private Animation getScrollOutAnim() {
        // Y moves from 0 to minus one own height, lifting the row out of view; this animation sets
        // no fillAfter.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f);
        anim.setDuration(300);
        return anim;
    }

    /**
     * 地图模式菜单点击事件
     *
     * @param v
     */
    public void onMenuClick(View v) {
        // Zero icon ids and zoom 17.17 are the defaults, and refresh receives them unchanged for
        // any id the switch does not match.
        int color_normal = 0, color_select = 0;
        float zoom = 17.17f;
        // Each POI id picks a normal and a selected icon plus a zoom level; for example, park
        // gives 16 and repair_center gives 14.
        switch (v.getId()) {
            case R.id.restaurant:// 餐馆
                color_normal = R.drawable.ic_poi_canguan;
                color_select = R.drawable.ic_poi_canguan_press;
                zoom = 17.17f;
                break;
            case R.id.gas_station:// 加油站
                color_normal = R.drawable.ic_poi_jiayouzhan;
                color_select = R.drawable.ic_poi_jiayouzhan_press;
                zoom = 14f;
                break;
            case R.id.service_area:// 服务区,点击缩放至12
                color_normal = R.drawable.ic_poi_fuwuqu;
                color_select = R.drawable.ic_poi_fuwuqu_press;
                zoom = 12f;
                break;
            case R.id.fee_station:// 收费站,点击缩放至12
                color_normal = R.drawable.chaoxianz01;
                color_select = R.drawable.chaoxianz01_selected;
                zoom = 12f;
                break;
            case R.id.logistics_park1:// 物流园
                color_normal = R.drawable.ic_poi_wuliuyuan;
                color_select = R.drawable.ic_poi_wuliuyuan_press;
                zoom = 12f;
                break;
            case R.id.park:// 停车场,点击缩放至16
                color_normal = R.drawable.ic_poi_tingchechang;
                color_select = R.drawable.ic_poi_tingchechang_press;
                zoom = 16f;
                break;
            case R.id.repair_center:// 汽修店,点击缩放至14
                color_normal = R.drawable.ic_poi_qichexiuli;
                color_select = R.drawable.ic_poi_qichexiuli_press;
                zoom = 14f;
                break;
            case R.id.futian_only:// 深圳福田限行
                color_normal = R.drawable.futian_normal;
                color_select = R.drawable.futian_selcted;
                zoom = 12f;
                break;
        }
        btnNear.setTextColor(nearColorStateList);
        // v must be a TextView, because its label text is sent to the fragment along with the
        // chosen icons and zoom.
        mapModeFragment.refresh(((TextView) v).getText().toString(), color_normal, color_select, zoom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either message row or the car-friends tab opens CarFriendsInMapModeActivity
            // and resets the tabs so find-goods shows as selected.
            case R.id.ll_scroll_message_container:
            case R.id.ll_scroll_message_container1:
                btnNear.setTextColor(nearColorStateList);
                btnFindGoods.setTextColor(getResources().getColorStateList(R.color.red_f75b47));
                startActivity(new Intent(mContext, CarFriendsInMapModeActivity.class));
                hideMenu();
                break;
            case R.id.iv_close: // 关闭滚动条
                // The static flag makes later map-mode events and vehicle results keep the bar
                // hidden.
                messageClosed = true;
                llScrollMessageRoot.setVisibility(View.GONE);
                llScrollMessageContainer1.clearAnimation();
                llScrollMessageContainer.clearAnimation();
                ivClose.setVisibility(View.GONE);
                break;
            case R.id.btn_near:
                // The near tab toggles the menu: opening paints the tab red, and a second tap goes
                // through hideMenu, which restores the default colour.
                btnFindGoods.setTextColor(findGoodsColorStateList);
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else {
                    btnNear.setTextColor(getResources().getColorStateList(R.color.red_f75b47));
                    showMenu();
                }
                break;
            case R.id.btn_find_goods:
                btnFindGoods.setTextColor(getResources().getColorStateList(R.color.red_f75b47));
                btnNear.setTextColor(nearColorStateList);
                // The menu is removed at once without a fade, then the fragment switches to list
                // mode.
                menuLayout.clearAnimation();
                menuLayout.setVisibility(View.GONE);
                mapModeFragment.switch2GoodsListMode();
                break;
            case R.id.btn_car_friends:
                btnNear.setTextColor(nearColorStateList);
                btnFindGoods.setTextColor(getResources().getColorStateList(R.color.red_f75b47));
                startActivity(new Intent(mContext, CarFriendsInMapModeActivity.class));
                hideMenu();
                break;
            default:
                // Any other id that reaches onClick, such as the POI menu items, closes the menu
                // and is passed on to onMenuClick.
                btnFindGoods.setTextColor(findGoodsColorStateList);
                hideMenu();
                onMenuClick(v);
                break;
        }
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        // The guard stops a visible menu from fading in again; the view is made visible before the
        // fade starts, and fillAfter keeps alpha at 1.
        if (menuLayout.getVisibility() != View.VISIBLE) {
            Animation anim = new AlphaAnimation(0, 1);
            anim.setDuration(300);
            anim.setFillAfter(true);
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(anim);
        }
    }

    /**
     * 隐藏菜单
     */
    private void hideMenu() {
        // The near tab colour is reset even when the menu is already gone.
        btnNear.setTextColor(nearColorStateList);
        // GONE is set only in onAnimationEnd, so during the 300 ms fade the menu still counts as
        // visible; clearing the animation there drops the filled alpha 0 before the view is
        // hidden.
        if (menuLayout.getVisibility() != View.GONE) {
            Animation anim = new AlphaAnimation(1, 0);
            anim.setDuration(300);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuLayout.clearAnimation();
                    menuLayout.setVisibility(View.GONE);
                }
            });

            menuLayout.startAnimation(anim);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so these animations replace the default closing transition.
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Both rows are made visible, and the bar colour follows currentShowIndex: red for 0, blue
        // for 1.
        llScrollMessageContainer.setVisibility(View.VISIBLE);
        llScrollMessageContainer1.setVisibility(View.VISIBLE);

        if (currentShowIndex == 0) {
            setRedScrollBg();
        } else {
            setBlueScrollBg();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Swaps the rows' roles and flips currentShowIndex. From 0, the goods row slides in, the
        // car-friends row slides out, the bar turns blue and the index becomes 1; from 1 the
        // reverse happens. Restarting scrollOutAnim re-arms this listener, so the cycle repeats
        // itself.
        if (currentShowIndex == 0) {
            // Both animations are cleared before the shared objects are restarted on the opposite
            // rows.
            llScrollMessageContainer.clearAnimation();
            llScrollMessageContainer1.clearAnimation();

            llScrollMessageContainer.startAnimation(scrollInAnim);
            llScrollMessageContainer1.startAnimation(scrollOutAnim);

            setBlueScrollBg();

            currentShowIndex = 1;
        } else {
            llScrollMessageContainer.startAnimation(scrollOutAnim);
            llScrollMessageContainer1.startAnimation(scrollInAnim);

            setRedScrollBg();
            currentShowIndex = 0;
        }

    }

    /**
     * Red bar background with a matching red close icon.
     */
    public void setRedScrollBg() {
        llScrollMessageRoot.setBackgroundResource(R.drawable.map_mode_scroll_message_bg);
        ivClose.setImageResource(R.drawable.guanb_red);
    }

    /**
     * Blue bar background and close icon, also used when only car-friends data is shown.
     */
    public void setBlueScrollBg() {
        llScrollMessageRoot.setBackgroundResource(R.drawable.map_mode_scroll_message_bg_blue);
        ivClose.setImageResource(R.drawable.guanb_blue);
    }

    @Override
    public void onBackPressed() {
        // Back presses go to each visible BaseFragment; the default back handling is not called,
        // so with no such fragment the press does nothing.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            int count = fragments.size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof BaseFragment && fragment.isVisible()) {
                    ((BaseFragment) fragment).onBackPressed();
                }
            }
        }
    }
}
