/*
 * Shows a paged list of goods orders filtered by a start and an end address, with pull-to-refresh,
 * load-more and a back-to-top button. The two filters live in the text views and are saved under
 * "start_address" and "end_address" in PreferenceHelper. Changing them (picker, swap, returning
 * from another screen, becoming visible again) goes through refreshList, which empties the list
 * and asks for page 1. getGoodsList numbers each request so that only the latest response fills
 * the list. Opening an item records its index so that a later EventBus string event can mark that
 * order as robbed.
 */
package com.dradetor.burro_driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CargoListAction;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.OneKeyCommonCityActivity;
import com.dradetor.burro_driver.adapter.GoodsListAdapter;
import com.dradetor.burro_driver.bean.AuthInfoMiniRsp;
import com.dradetor.burro_driver.bean.GoodsListRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.DialModel;
import com.dradetor.burro_driver.model.RobOrderModel;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.burro_driver.widget.CityPickerPopupWindow;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.StringUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.ToastView;
import com.dradetor.uilib.huanxin.activity.XLoginActivity;
import com.external.maxwin.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源列表
 */
public class GoodsListFragment extends BaseDialFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, ResponseListener, XListView.OnFastScrollStateChangeListener {
    /**
     * Request codes for startActivityForResult; onActivityResult matches them to decide which
     * filters to reapply before reloading.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 9000;
    private static final int REQUEST_CODE_ONE_KEY_COMMON_CITY = 9001;
    private XListView listView;
    private PopupWindow popupWindow;
    /**
     * Next page to request: reset to 1 on refresh and incremented only after a response that
     * carried at least one order.
     */
    private int page;
    /**
     * Total page count taken from the last non-empty response; used to tell when load-more has
     * gone past the last page.
     */
    private int pageTotal;
    /**
     * Incremented for every request; each response compares its captured value with this field and
     * is dropped if a newer request has started since.
     */
    private int mRequestSeq;
    /**
     * Created and registered as a response listener in onCreateView, unregistered in onDestroy;
     * its results arrive in onMessageResponse.
     */
    private RobOrderModel robOrderModel;
    private View view;
    private TextView startAddressTV;
    private TextView endAddressTV;
    private View startIV;
    private View endIV;
    private GoodsListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; every change here must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    private List<Order> goodsList = new ArrayList<Order>();
    /**
     * Index in goodsList of the order last opened from the list; onEventMainThread uses it to
     * update that row.
     */
    private int currentItemPos;
    /**
     * True from the request's onStart to its onFinish; onRefresh ignores pull-to-refresh while it
     * is set.
     */
    private boolean mIsRefreshing = false;
    private View emptyView;
    private DialModel dialModel;
    /**
     * Controls whether the next fill of an empty list plays the layout animation; true at start
     * and after a retry click, cleared when the fragment is shown again and after the first fill.
     */
    private boolean isRtry = true;
    /**
     * Back-to-top button, shown by onFastScroll and hidden by onScrollToTop or by tapping it.
     */
    private View clickToScrollTopView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        dialModel = new DialModel(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new model and listener registration are made each time the view is created.
        robOrderModel = new RobOrderModel(mContext);
        robOrderModel.addResponseListener(this);
        view = inflater.inflate(R.layout.fragment_goods_list, null);
        view.findViewById(R.id.cargo_map).setOnClickListener(this);
        view.findViewById(R.id.cargo_call).setOnClickListener(this);
        view.findViewById(R.id.set_start_address).setOnClickListener(this);
        view.findViewById(R.id.set_end_address).setOnClickListener(this);
        view.findViewById(R.id.switch1).setOnClickListener(this);
        view.findViewById(R.id.tv_onekey_common_city).setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        // Outside a GoodsFragment parent, the map and call buttons are hidden and the back button,
        // which finishes the activity, is shown instead.
        if (getParentFragment() == null || !(getParentFragment() instanceof GoodsFragment)) {
            view.findViewById(R.id.cargo_map).setVisibility(View.GONE);
            view.findViewById(R.id.cargo_call).setVisibility(View.GONE);
            view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        }
        startAddressTV = (TextView) view.findViewById(R.id.start_address);
        endAddressTV = (TextView) view.findViewById(R.id.end_address);
        startIV = view.findViewById(R.id.iv_start);
        endIV = view.findViewById(R.id.iv_end);

        clickToScrollTopView = view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);
        // Must run after the address views are looked up and before getGoodsList, because the
        // request reads its filters from these text views.
        setDefaultStartEndAddress();
        emptyView = view.findViewById(R.id.empty_view);
        listView = (XListView) view.findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        // The id given here comes back in onRefresh and onLoadMore, which both ignore it.
        listView.setXListViewListener(this, 333);
        listView.setOnItemClickListener(this);
        mAdapter = new GoodsListAdapter(mContext, goodsList, this);
        listView.setAdapter(mAdapter);
        listView.setEmptyView(emptyView);
        listView.setOnFastScrollStateChangeListener(this);
        // First load of page 1 when the view is created.
        getGoodsList(true);
        return view;
    }

    /**
     * 设置默认起点和终点
     */
    private void setDefaultStartEndAddress() {
        String startAddress = PreferenceHelper.getInstance(mContext).getString("start_address", null);
        String endAddress = PreferenceHelper.getInstance(mContext).getString("end_address", null);
        if (TextUtils.isEmpty(startAddress)) {
            startAddress = LocationHelper.getCity(mContext);
            if (startAddress != null) {
                startAddress = StringUtil.getPureProvinceOrCity(startAddress);
            }
        }
        if (TextUtils.isEmpty(startAddress)) {
            startAddress = getString(R.string.quanguo);
        }
        if (TextUtils.isEmpty(endAddress)) {
            endAddress = getString(R.string.quanguo);
        }
        startAddressTV.setText(startAddress);
        endAddressTV.setText(endAddress);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e(TAG, "onHiddenChanged hidden:" + hidden);
        if (!hidden) {
            isRtry = false;
            refreshList();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 获取货源列表
     */
    private void getGoodsList(final boolean refresh) {
        // Captured by the callbacks below so that a response can tell whether a newer request has
        // replaced it.
        final int requestSeq = ++mRequestSeq;
        if (refresh) {
            page = 1;
            listView.setFooterViewVisible(false);
        } else {
            // True only when an earlier response already reached the last page, e.g. page 4 with
            // pageTotal 3.
            if (page > 1 && pageTotal > 0 && page > pageTotal) {
                listView.setFooterViewVisible(true);
            }
        }
        // Hidden while loading; it is shown again only if the response comes back with no orders.
        emptyView.setVisibility(View.GONE);
        // Filters are read from the text views at call time, so any code that changes them must
        // update the views before calling here.
        MobileApi.goodsList(mContext, startAddressTV.getText().toString(), endAddressTV.getText().toString(), page, new JsonHttpResponseHandler4RLParent<GoodsListRsp>(mContext, false, listView) {
            @Override
            public void onSuccess(String content, GoodsListRsp goodsListRsp) {
                // Stale or failed results are dropped. If a route change starts request 2 while
                // request 1 is still loading, request 1's response sees 1 != 2 and returns, so it
                // cannot mix old orders into the new list.
                if (requestSeq != mRequestSeq || !isResultOK(goodsListRsp)) {
                    return;
                }
                // Non-empty page: store the total, advance page for the next load-more, and clear
                // the old rows only on refresh so that load-more appends.
                if (goodsListRsp.data != null && goodsListRsp.data.list != null && goodsListRsp.data.list.size() > 0) {
                    pageTotal = goodsListRsp.data.pageTotal;
                    page ++;
                    listView.setFooterViewVisible(true);
                    if (refresh) {
                        goodsList.clear();
                    }
                    setViews(goodsListRsp.data.list);
                } else {
                    // Empty page past the last one (e.g. page 4, pageTotal 3) only shows a no-more
                    // toast. Any other empty result, such as an empty first page, clears the list
                    // on refresh and shows the empty view.
                    if (page > 1 && pageTotal > 0 && page > pageTotal) {
                        listView.setFooterViewVisible(false);
                        ToastView.makeText(mContext, R.string.tip_no_more_goods, Toast.LENGTH_SHORT).show();
                    } else {
                        if (refresh) {
                            goodsList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String bean) {
                // Stops the pull indicator on failure as well; onFinish calls loadFinish again
                // after this.
                super.onFailure(bean);
                loadFinish(refresh);
            }

            @Override
            protected void onClickRetry() {
                isRtry = true;
                refreshList();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadFinish(refresh);
                mIsRefreshing = false;
            }

            @Override
            public void onStart() {
                // Set before the base onStart so that a pull arriving during the request is
                // ignored by onRefresh.
                mIsRefreshing = true;
                super.onStart();
            }
        });
    }

    /**
     * Appends a page to goodsList. The layout animation plays only when the list was empty before
     * this append and isRtry is set, and isRtry is then cleared, so later fills do not animate
     * until another retry.
     */
    private void setViews(List<Order> goodsItems) {
        if (goodsItems == null || goodsItems.isEmpty()) {
            return;
        }
        boolean isEmpty = false;
        if (goodsList.isEmpty()) {
            isEmpty = true;
        }
        goodsList.addAll(goodsItems);
        mAdapter.notifyDataSetChanged();
        if (isEmpty) {
            if (isRtry) {
                listView.startLayoutAnimation();
            }
            isRtry = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.click_toTop:
                // Hidden at once rather than waiting for onScrollToTop at the end of the scroll.
                v.setVisibility(View.INVISIBLE);
                listView.smoothScrollToPosition(0);
                break;
            case R.id.cargo_map: // 地图货源
                addAction(CargoListAction.GOTO_CARGO_LIST_IN_MAP, null, null);
                // The map view belongs to the parent, so this does nothing unless the parent is a
                // GoodsFragment.
                if (getParentFragment() != null && (getParentFragment() instanceof GoodsFragment)) {
                    ((GoodsFragment) getParentFragment()).showCargoMap();
                }
                break;
            case R.id.cargo_call: // 联系调度
                addAction("cargo_list.goto_contactCustomerService");
                showCallPop();
                break;
            case R.id.set_start_address: // 设置出发地
                // Route actions run only when loginValidate returns true.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    // Turns the arrow 180 degrees and keeps it there; the dismiss listener below
                    // turns it back.
                    Animation rotate180 = AnimationUtils.loadAnimation(mContext, R.anim.rotate180);
                    rotate180.setFillAfter(true);
                    startIV.startAnimation(rotate180);
                    // The picker's first choice comes from the location: "province city", just the
                    // city when both trimmed names are equal, or just the province when no city is
                    // known. Otherwise it uses the current text.
                    String locProvince = LocationHelper.getProvince(mContext);
                    String locCity = LocationHelper.getCity(mContext);
                    String mStartCityName = startAddressTV.getText().toString();
                    if (!TextUtils.isEmpty(locProvince) && !TextUtils.isEmpty(locCity)) {
                        locProvince = StringUtil.getPureProvinceOrCity(locProvince);
                        locCity = StringUtil.getPureProvinceOrCity(locCity);
                        mStartCityName = locProvince + " " + locCity;
                        if (locProvince.equals(locCity)) {
                            mStartCityName = locCity;
                        }
                    } else if (!TextUtils.isEmpty(locProvince)) {
                        mStartCityName = locProvince;
                    }
                    // The picker's result goes through setTextViewByResult, which saves the start
                    // filter and reloads.
                    CityPickerPopupWindow popupWindow = new CityPickerPopupWindow(mContext, mStartCityName,
                            new CityPickerPopupWindow.OnSelectedCityListener() {
                                @Override
                                public void onSelect(String province, String city) {
                                    setTextViewByResult(province, city, startAddressTV, true);
                                }
                            });
                    // Shown below the route bar; the listener is set on the value returned by
                    // showAsDropDown.
                    popupWindow.showAsDropDown(getView().findViewById(R.id.route_set)).setOnDismissListener(
                            new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    Animation rotate0 = AnimationUtils.loadAnimation(mContext, R.anim.rotate0);
                                    startIV.startAnimation(rotate0);
                                }
                            });
                }
                break;
            case R.id.switch1: // 起点终点切换
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    addAction(CargoListAction.PLACE_TRANSFORMATION, null, null);
                    // The old start text is kept before it is overwritten, then both swapped
                    // values are saved and the list reloaded.
                    CharSequence text = startAddressTV.getText();
                    startAddressTV.setText(endAddressTV.getText());
                    endAddressTV.setText(text);
                    PreferenceHelper.getInstance(mContext).storePref("start_address", startAddressTV.getText().toString());
                    PreferenceHelper.getInstance(mContext).storePref("end_address", endAddressTV.getText().toString());
                    refreshList();
                }
                break;
            case R.id.set_end_address: // 设置目的地
                // Same flow as the start picker, but for the end view and arrow. The picker's
                // first choice is still taken from the located province and city.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    Animation rotate180 = AnimationUtils.loadAnimation(mContext, R.anim.rotate180);
                    rotate180.setFillAfter(true);
                    endIV.startAnimation(rotate180);
                    String locProvince = LocationHelper.getProvince(mContext);
                    String locCity = LocationHelper.getCity(mContext);
                    String mStartCityName = endAddressTV.getText().toString();
                    if (!TextUtils.isEmpty(locProvince) && !TextUtils.isEmpty(locCity)) {
                        locProvince = StringUtil.getPureProvinceOrCity(locProvince);
                        locCity = StringUtil.getPureProvinceOrCity(locCity);
                        mStartCityName = locProvince + " " + locCity;
                        if (locProvince.equals(locCity)) {
                            mStartCityName = locCity;
                        }
                    } else if (!TextUtils.isEmpty(locProvince)) {
                        mStartCityName = locProvince;
                    }
                    CityPickerPopupWindow popupWindow = new CityPickerPopupWindow(mContext, mStartCityName,
                            new CityPickerPopupWindow.OnSelectedCityListener() {
                                @Override
                                public void onSelect(String province, String city) {
                                    setTextViewByResult(province, city, endAddressTV, false);
                                }
                            });
                    popupWindow.showAsDropDown(getView().findViewById(R.id.route_set)).setOnDismissListener(
                            new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    Animation rotate0 = AnimationUtils.loadAnimation(mContext, R.anim.rotate0);
                                    endIV.startAnimation(rotate0);
                                }
                            });
                }
                break;
            case R.id.tv_onekey_common_city:
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    // onActivityResult reloads after this screen returns, whatever its result
                    // code.
                    Intent intent = new Intent(mContext, OneKeyCommonCityActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ONE_KEY_COMMON_CITY);
                }
                break;
            case R.id.btn_chat: // 与货主聊天
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    // The row's Order is stored in the button tag under R.id.goods_item.
                    Order goodsItem = (Order) v.getTag(R.id.goods_item);
                    // Chat opens only when the order has an owner with a non-empty phone.
                    if (goodsItem != null && goodsItem.owner != null && !TextUtils.isEmpty(goodsItem.owner.ownerPhone)) {
                        XLoginActivity.start(mContext, goodsItem.owner.ownerName, goodsItem.owner.ownerId, goodsItem.owner.ownerPhone);
                    }
                }
                break;
            case R.id.btn_dial: // 打电话
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    Order goodsItem = (Order) v.getTag(R.id.goods_item);
                    if (goodsItem != null && goodsItem.owner != null) {
                        // The tracking keys are set on dialModel before each call.
                        dialModel.setDailData(this.getClass().getSimpleName(), "cargo_list.phone_click", "cargo_list.phone_click.call_cargo", "cargo_list.phone_click.free_call_cargo", "cargo_list.phone_click.call_cargo_connect");
                        dialModel.callOwner(goodsItem.owner.ownerPhone, goodsItem.orderId, goodsItem.ownerId);
                    }
                }
                break;
            case R.id.btn_menu_call:
                addAction("cargo_list.goto_contactCustomerService.goto_call");
                // popupWindow is set here, because this button lives only in the menu built by
                // showCallPop.
                Tool.callService(mContext);
                popupWindow.dismiss();
                break;
            case R.id.btn_menu_online:
                addAction("cargo_list.goto_contactCustomerService.goto_lojiSecretary");
                // When not logged in, the menu stays open.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    startActivity(new Intent(mContext, XLoginActivity.class));
                    popupWindow.dismiss();
                }
                break;
            case R.id.btn_menu_cancel:
                addAction("cargo_list.goto_contactCustomerService.cancle");
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Dials ownerPhone only when the auth info shows driverLicenseAuth or carAuth equal to 1,
     * otherwise prompts to authenticate. An empty phone sends no request, and a failed or
     * data-less response does nothing.
     */
    private void getAuthInfo(final String ownerPhone) {
        if (!TextUtils.isEmpty(ownerPhone)) {
            // 货主认证信息
            MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {
                @Override
                public void onSuccess(String content, AuthInfoMiniRsp bean) {
                    LogUtil.d(TAG, "authInfoMini onSuccess");
                    if (isResultOK(bean) && bean.data != null) {
                        if (bean.data.driverLicenseAuth == 1 || bean.data.carAuth == 1) {
                            Tool.dial(mContext, ownerPhone);
                        } else {
                            showToAuthDialog();
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示去认证弹框
     */
    private void showToAuthDialog() {
        // The negative button only closes the dialog; the positive one opens AuthActivity.
        new CommonDialog(mContext)
                .setDisplay(mContext.getString(R.string.tip_hint), mContext.getString(R.string.rob_order_not_name_car), mContext.getString(R.string.auth_later), mContext.getString(R.string.to_auth))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onNegativeButtonClick() {
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        mContext.startActivity(new Intent(mContext, AuthActivity.class));
                    }
                })
                .show();
    }

    /**
     * Builds the contact menu as a full-screen focusable popup centred over the fragment,
     * dismissing any open one first so that at most one is showing. The popupWindow field always
     * refers to the newest menu.
     */
    private void showCallPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View popupView;
        popupView = View.inflate(mContext, R.layout.menu_call, null);
        popupView.findViewById(R.id.btn_menu_call).setOnClickListener(this);
        popupView.findViewById(R.id.btn_menu_online).setOnClickListener(this);
        popupView.findViewById(R.id.btn_menu_cancel).setOnClickListener(this);
        // Back key closes the menu; returning false leaves the event unconsumed.
        popupView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // Tapping anywhere on the backdrop outside the buttons closes the menu.
        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The view must be focusable to get the back key in onKey.
        popupView.setFocusableInTouchMode(true);
        popupView.setFocusable(true);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点击外部消失
        popupWindow.setFocusable(true); // 设置窗口可点
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

    }

    /**
     * 设置选中的城市名称
     *
     * @param province
     * @param city
     * @param addressTV
     */
    private void setTextViewByResult(String province, String city, TextView addressTV, boolean isStartAddress) {
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            Toast.makeText(mContext, R.string.address_data_error, Toast.LENGTH_SHORT).show();
        } else {
            if ("\u5168\u56fd".equals(province) || "\u5168\u5883".equals(city)
                    || (!TextUtils.isEmpty(province) && province.equals(city))) {
                addressTV.setText(province);
            } else {
                addressTV.setText(province + " " + city);
            }
            if (isStartAddress) {
                PreferenceHelper.getInstance(mContext).storePref("start_address", addressTV.getText().toString());
            } else {
                PreferenceHelper.getInstance(mContext).storePref("end_address", addressTV.getText().toString());
            }
            refreshList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
            // Position is one past the goodsList index, e.g. position 1 opens goodsList[0].
            // Position 0 and any row past the list end are ignored.
            int realPosition = position - 1;
            if (realPosition < 0 || realPosition > goodsList.size() - 1) {
                return;
            }
            currentItemPos = realPosition;
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("orderId", goodsList.get(realPosition).orderId);
            Order goodsItem = goodsList.get(realPosition);
            // Owner id 0 is used in the tracking meta when the order has no owner.
            String meta = ActionExtrasUtil.getMetaDriverString(null != goodsItem.owner ? goodsItem.owner.ownerId : 0L,
                    goodsItem.orderId);
            // Tapping an order already robbed is logged under a different action from tapping an
            // open one.
            if (!goodsItem.isRob) {
                addAction(CargoListAction.GRAB_CLICK, null, meta);
            } else {
                addAction(CargoListAction.GRABBED_CLICK, null, meta);
            }
            intent.putExtra("isFromRobbed", goodsItem.isRob);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(int id) {
        if (!mIsRefreshing) {
            getGoodsList(true);
        }
    }

    @Override
    public void onLoadMore(int id) {
        getGoodsList(false);
    }

    /**
     * Stops whichever indicator, refresh or load-more, started this request, and updates the
     * refresh time after a refresh.
     */
    private void loadFinish(boolean refresh) {
        if (refresh) {
            listView.stopRefresh();
            listView.setRefreshTime();
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * EventBus string event, delivered on the main thread. After a successful rob it marks the
     * order at currentItemPos as robbed. The bounds check covers a list that was cleared or
     * reloaded in the meantime.
     */
    public void onEventMainThread(String event) {
        if ("goods_detail.rob_order.success".equals(event)) {
            LogUtil.d(TAG, "onEventMainThread event:" + event);
            if (goodsList != null && currentItemPos >= 0 && currentItemPos < goodsList.size()) {
                Order goodsItem = goodsList.get(currentItemPos);
                goodsItem.isRob = true;
                goodsList.set(currentItemPos, goodsItem);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 清空并重新加载列表
     */
    private void refreshList() {
        goodsList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getGoodsList(true);
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        if (code != 0 || url == null || !isVisible()) {
            return;
        }
        if (url.endsWith(Urls.ROB_ORDER)) {
            Order newGoodsItem = (Order) datas[0];
            goodsList.set((Integer) datas[1], newGoodsItem);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            ((MainActivity) getActivity()).showTranslucence(false);
            if (resultCode == Activity.RESULT_OK && data != null) {
                startAddressTV.setText(data.getStringExtra("startAddress"));
                endAddressTV.setText(data.getStringExtra("endAddress"));
                refreshList();
            }
        } else if (requestCode == REQUEST_CODE_ONE_KEY_COMMON_CITY) {
            refreshList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        robOrderModel.removeResponseListener(this);
    }

    @Override
    public void onFastScroll() {
        clickToScrollTopView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onScrollToTop() {
        clickToScrollTopView.setVisibility(View.INVISIBLE);
    }
}
