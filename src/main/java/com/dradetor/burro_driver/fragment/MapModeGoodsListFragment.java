/*
 * Shows a paged, pull-to-refresh list of goods orders filtered by a start and an end region, laid
 * over a map screen and removed by its back button. The two region labels are the query state:
 * getGoodsList reads their text, and each change (picker, swap, activity result) stores them in
 * preferences and then calls refreshList, which clears the rows and reloads page 1. Paging keeps
 * page as the next page to fetch and pageTotal from the last non-empty response. The request
 * handler's callbacks set the footer, append rows through setViews and stop the pull indicators
 * through loadFinish. EventBus string events tell the host about list or map mode and mark the
 * last opened order as grabbed, and RobOrderModel responses replace a row in place.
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
import com.external.yh.picker.CityPickerWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * <p/>
 * 地图模式下的货源列表
 *
 */
public class MapModeGoodsListFragment extends BaseDialFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, ResponseListener, XListView.OnFastScrollStateChangeListener
{
    /**
     * On return, onActivityResult casts the host to MainActivity and turns its translucence off.
     * With RESULT_OK and data, it copies the startAddress and endAddress extras into the labels
     * and reloads.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 9000; //选择起点终点的requestCode

    /**
     * Any result for this code reloads the list from page 1, whatever the resultCode.
     */
    private static final int REQUEST_CODE_ONE_KEY_COMMON_CITY = 9001; //从常跑线路进入 添加并启动货源列表

    /**
     * Shared with GoodsListAdapter, so every change must be followed by notifyDataSetChanged. Rows
     * are cleared on refresh, appended on load more, and replaced by index when an order is
     * grabbed.
     */
    private List<Order> goodsList = new ArrayList<>();

    /**
     * Next page to request, not the last one shown. It is reset to 1 on refresh and incremented
     * only after a response that carries rows, so after the first page loads it is 2.
     */
    private int page;

    /**
     * Page count from the last non-empty response. It is 0 until then, which turns off the
     * past-the-end checks in getGoodsList.
     */
    private int pageTotal;

    private View emptyView;

    private XListView listView;

    private GoodsListAdapter mAdapter;

    // True while a goods list request is running.
    private boolean mIsRefreshing = false;

    private PopupWindow popupWindow;

    private TextView startAddressTV, endAddressTV;

    private View startIV, endIV;

    private DialModel dialModel;

    private RobOrderModel robOrderModel;

    private CityPickerWindow cityPickerWindow;

    private View view;

    /**
     * Index in goodsList of the row last opened in GoodsDetailActivity, used by the rob-success
     * event to mark that row grabbed. It starts at 0.
     */
    private int currentItemPos;

    /**
     * Whether the next load into an empty list may play the list's layout animation. It starts
     * true, is cleared by setViews after any load into an empty list and when the fragment is
     * shown again, and is set again by the handler's retry.
     */
    private boolean isRtry = true;

    // For scrolling to top.
    private View clickToScrollTopView;

    /**
     * Registers for EventBus before any view exists so rob-success events are received; onDestroy
     * undoes both this registration and the RobOrderModel listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        robOrderModel = new RobOrderModel(mContext);
        robOrderModel.addResponseListener(this);
        dialModel = new DialModel(mContext);
    }

    /**
     * Announces list mode to the host, reuses the goods-list layout with the map and
     * customer-service entries hidden and the back button shown, wires up the list, then starts
     * the first page load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        EventBus.getDefault().post("map_mode_activity_mode_change_list");
        view = inflater.inflate(R.layout.fragment_goods_list, null);
        view.findViewById(R.id.cargo_map).setVisibility(View.GONE);
        view.findViewById(R.id.set_start_address).setOnClickListener(this);
        view.findViewById(R.id.set_end_address).setOnClickListener(this);
        view.findViewById(R.id.switch1).setOnClickListener(this);
        view.findViewById(R.id.tv_onekey_common_city).setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        startAddressTV = (TextView) view.findViewById(R.id.start_address);
        endAddressTV = (TextView) view.findViewById(R.id.end_address);
        startIV = view.findViewById(R.id.iv_start);
        endIV = view.findViewById(R.id.iv_end);

        clickToScrollTopView = view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);

        // Must run after the two label fields are bound, because it writes into them, and before
        // getGoodsList, which reads them as query parameters.
        setDefaultStartEndAddress();

        emptyView = view.findViewById(R.id.empty_view);
        listView = (XListView) view.findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 0x14d);
        listView.setOnItemClickListener(this);
        mAdapter = new GoodsListAdapter(mContext, goodsList, this);
        listView.setAdapter(mAdapter);
        // With the empty view attached, the list shows it while there are no rows; getGoodsList
        // also hides and shows it explicitly around each request.
        listView.setEmptyView(emptyView);
        listView.setOnFastScrollStateChangeListener(this);
        // page is 0 until here; refresh=true sets it to 1 before the request.
        getGoodsList(true);
        view.findViewById(R.id.cargo_call).setVisibility(View.GONE);
        view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Start falls back from the stored preference to the located city, stripped by
     * getPureProvinceOrCity, and then to the R.string.quanguo text. End falls back straight to
     * that text. So with no stored values and no location fix, both labels show R.string.quanguo.
     */
    private void setDefaultStartEndAddress()
    {
        String startAddress = PreferenceHelper.getInstance(mContext).getString("start_address", null);
        String endAddress = PreferenceHelper.getInstance(mContext).getString("end_address", null);
        if (TextUtils.isEmpty(startAddress))
        {
            startAddress = LocationHelper.getCity(mContext);
            // getCity may return null; the second isEmpty check below also catches an empty result
            // from stripping.
            if (startAddress != null)
            {
                startAddress = StringUtil.getPureProvinceOrCity(startAddress);
            }
        }
        if (TextUtils.isEmpty(startAddress))
        {
            startAddress = getString(R.string.quanguo);
        }
        if (TextUtils.isEmpty(endAddress))
        {
            endAddress = getString(R.string.quanguo);
        }
        startAddressTV.setText(startAddress);
        endAddressTV.setText(endAddress);
    }

    /**
     * Each time the fragment is shown again it reloads page 1 without the layout animation,
     * because isRtry is cleared first.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        LogUtil.e(TAG, "onHiddenChanged hidden:" + hidden);
        if (!hidden)
        {
            isRtry = false;
            refreshList();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * refresh=true loads page 1 and replaces the rows; false requests the current page value and
     * appends. The query uses the labels' current text, so callers must set the labels first.
     */
    private void getGoodsList(final boolean refresh)
    {
        if (refresh)
        {
            page = 1;
            listView.setFooterViewVisible(false); //刷新时，初始设置在最大化时， 不能点击更多
        } else if (page > 1 && pageTotal > 0 && page > pageTotal)
        {
            // Load more past the last page, e.g. page 4 with pageTotal 3, keeps the footer
            // clickable. The request still goes out, and if it comes back empty the success
            // handler hides the footer and shows the no-more toast.
            listView.setFooterViewVisible(true); //加载更多时，如果超过最大页数，可以点击更多
        }

        // Hidden during the request so an old empty state doesn't cover a loading list; the
        // success handler shows it again when no rows come back.
        emptyView.setVisibility(View.GONE);

        MobileApi.goodsList(mContext, startAddressTV.getText().toString(), endAddressTV.getText().toString(), page,
                new JsonHttpResponseHandler4RLParent<GoodsListRsp>(mContext,false, listView)
                {
                    @Override
                    public void onSuccess(String json, GoodsListRsp goodsListRsp)
                    {
                        // A non-OK result changes nothing here; onFinish still stops the
                        // indicator.
                        if (isResultOK(goodsListRsp))
                        {
                            // When rows are present, it records pageTotal, advances page, then
                            // replaces (on refresh) or appends. Clearing here, not before the
                            // request, keeps old rows visible during a pull-to-refresh.
                            if (goodsListRsp.data != null && goodsListRsp.data.list != null && goodsListRsp.data.list.size() > 0)
                            {
                                pageTotal = goodsListRsp.data.pageTotal;
                                page++;
                                listView.setFooterViewVisible(true);//加载到数据，可以点击更多
                                if (refresh)
                                {
                                    goodsList.clear();
                                }
                                setViews(goodsListRsp.data.list);
                            } else if (page > 1 && pageTotal > 0 && page > pageTotal)
                            {
                                listView.setFooterViewVisible(false);
                                ToastView.makeText(mContext, R.string.tip_no_more_goods, Toast.LENGTH_SHORT).show();
                            } else
                            {
                                // Any other empty answer, such as page 1 empty or pageTotal still
                                // 0: on refresh, stale rows are wiped, and the empty view is
                                // shown.
                                if (refresh)
                                {
                                    goodsList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error)
                    {
                        super.onFailure(error);
                        // Stops only the indicator that matches this request kind; onFinish also
                        // calls loadFinish.
                        loadFinish(refresh);
                    }

                    @Override
                    protected void onClickRetry() {
                        // The handler's retry re-enables the first-load animation and reloads page
                        // 1.
                        isRtry = true;
                        refreshList();
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        loadFinish(refresh);
                        // Cleared last so onRefresh may start another refresh; onStart sets it
                        // before the superclass runs.
                        mIsRefreshing = false;
                    }

                    @Override
                    public void onStart()
                    {
                        mIsRefreshing = true;
                        super.onStart();
                    }
                });

    }

    /**
     * Appends a batch. If the list was empty before it (first page or after a clear), it plays the
     * layout animation once when isRtry allows and then clears isRtry, so later refills don't
     * animate until a retry sets it again. Null or empty input changes nothing.
     */
    private void setViews(List<Order> goodsItems)
    {
        if (goodsItems == null || goodsItems.isEmpty())
        {
            return;
        }
        boolean isEmpty = false;
        if(goodsList.isEmpty())
            isEmpty = true;
        goodsList.addAll(goodsItems);
        mAdapter.notifyDataSetChanged();
        if(isEmpty)
        {
            if(isRtry)
            {
                listView.startLayoutAnimation();
            }
            isRtry = false;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Logs the action and removes this fragment; its onDestroyView then posts the switch
            // back to map mode.
            case R.id.btn_back:
                addAction(CargoListAction.GOTO_CARGO_LIST_IN_MAP, null, null);
                getFragmentManager().beginTransaction().remove(this).commit();
                break;
            case R.id.click_toTop:
                // Hides the control at once; onFastScroll shows it again on the next fast scroll.
                v.setVisibility(View.INVISIBLE);
                listView.smoothScrollToPosition(0);
                break;
            case R.id.cargo_call: //联系客服
                addAction("cargo_list.goto_contactCustomerService");
                showCallPop();
                break;

            case R.id.set_start_address:
                // loginValidate gates each account action; when it returns false, nothing else in
                // the case runs.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext))
                {
                    // The arrow turns 180 degrees and stays turned because of fill-after, until
                    // the picker's dismiss listener plays the turn back.
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate180);
                    anim.setFillAfter(true);
                    startIV.startAnimation(anim);

                    String locProvince = LocationHelper.getProvince(mContext);
                    String locCity = LocationHelper.getCity(mContext);
                    String mStartCityName = startAddressTV.getText().toString();
                    // The picker opens at the located province and city, e.g. "P C". When both
                    // strip to the same name X it opens at X, and with only a province it opens at
                    // that. Without a location it keeps the label's current text.
                    if (!TextUtils.isEmpty(locProvince) && !TextUtils.isEmpty(locCity))
                    {
                        locProvince = StringUtil.getPureProvinceOrCity(locProvince);
                        locCity = StringUtil.getPureProvinceOrCity(locCity);
                        mStartCityName = locProvince + " " + locCity;
                        if (locProvince.equals(locCity))
                        {
                            mStartCityName = locCity;
                        }
                    } else if (!TextUtils.isEmpty(locProvince))
                    {
                        mStartCityName = locProvince;
                    }
                    new CityPickerPopupWindow(mContext, mStartCityName,
                            new CityPickerPopupWindow.OnSelectedCityListener()
                            {
                                @Override
                                public void onSelect(String province, String city)
                                {
                                    // true marks the start label, so the choice is stored under
                                    // start_address.
                                    setTextViewByResult(province, city, startAddressTV, true);
                                }
                            }).showAsDropDown(getView().findViewById(R.id.route_set)).setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate0);
                                    startIV.startAnimation(anim);
                                }
                            });
                }
                break;
            case R.id.switch1:
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext))
                {
                    addAction(CargoListAction.PLACE_TRANSFORMATION, null, null);
                    // Swaps through a saved CharSequence, then stores both labels so
                    // setDefaultStartEndAddress restores the swapped route on the next view
                    // creation, then reloads.
                    CharSequence str = startAddressTV.getText();
                    startAddressTV.setText(endAddressTV.getText());
                    endAddressTV.setText(str);
                    PreferenceHelper.getInstance(mContext).storePref("start_address", startAddressTV.getText().toString());
                    PreferenceHelper.getInstance(mContext).storePref("end_address", endAddressTV.getText().toString());
                    refreshList();
                }
                break;
            case R.id.set_end_address:
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext))
                {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate180);
                    anim.setFillAfter(true);
                    endIV.startAnimation(anim);

                    // Same initial-selection rule as the start picker, but seeded from the end
                    // label's text when there is no location.
                    String locProvince = LocationHelper.getProvince(mContext);
                    String locCity = LocationHelper.getCity(mContext);
                    String mStartCityName = endAddressTV.getText().toString();
                    if (!TextUtils.isEmpty(locProvince) && !TextUtils.isEmpty(locCity))
                    {
                        locProvince = StringUtil.getPureProvinceOrCity(locProvince);
                        locCity = StringUtil.getPureProvinceOrCity(locCity);
                        mStartCityName = locProvince + " " + locCity;
                        if (locProvince.equals(locCity))
                        {
                            mStartCityName = locCity;
                        }
                    } else if (!TextUtils.isEmpty(locProvince))
                    {
                        mStartCityName = locProvince;
                    }
                    new CityPickerPopupWindow(mContext, mStartCityName,
                            new CityPickerPopupWindow.OnSelectedCityListener() {
                                @Override
                                public void onSelect(String province, String city) {
                                    setTextViewByResult(province, city, endAddressTV, false);
                                }
                            }).showAsDropDown(getView().findViewById(R.id.route_set)).setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate0);
                            endIV.startAnimation(anim);
                        }
                    });
                }
                break;
            case R.id.tv_onekey_common_city:
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext))
                {
                    Intent intent = new Intent(mContext, OneKeyCommonCityActivity.class);
                    // The activity result for this code calls refreshList, so the list picks up
                    // whatever that screen changed.
                    startActivityForResult(intent, REQUEST_CODE_ONE_KEY_COMMON_CITY);
                }
                break;
            case R.id.btn_chat:
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext))
                {
                    // The clicked button carries its Order as a tag under R.id.goods_item. Chat
                    // opens only when the owner has a non-empty phone.
                    Order item = (Order) v.getTag(R.id.goods_item);
                    if (item != null && item.owner != null && !TextUtils.isEmpty(item.owner.ownerPhone))
                    {
                        XLoginActivity.start(mContext, item.owner.ownerName, item.owner.ownerId, item.owner.ownerPhone);
                    }
                }
                break;
            case R.id.btn_dial:
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext))
                {
                    Order item = (Order) v.getTag(R.id.goods_item);
                    if (item != null && item.owner != null)
                    {
                        // Only the first argument is set, to this class's simple name; the rest
                        // are null. The call then passes the owner's phone with the order and
                        // owner ids.
                        dialModel.setDailData(getClass().getSimpleName(), null, null, null, null);
                        dialModel.callOwner(item.owner.ownerPhone, item.orderId, item.ownerId);
                    }
                }
                break;
            case R.id.btn_menu_call:
                addAction("cargo_list.goto_contactCustomerService.goto_call");
                Tool.callService(mContext);
                // These three buttons exist only in the menu_call view built by showCallPop, which
                // assigns popupWindow before showing it.
                popupWindow.dismiss();
                break;
            case R.id.btn_menu_online:
                addAction("cargo_list.goto_contactCustomerService.goto_lojiSecretary");
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext))
                {
                    // The menu is dismissed only after login passes; otherwise it stays open.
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
     * Fetches the account's mini auth info. It dials the owner when driverLicenseAuth or carAuth
     * equals 1 and otherwise offers the auth dialog. Nothing happens for an empty phone, a non-OK
     * result or missing data.
     */
    private void getAuthInfo(final String ownerPhone)
    {
        if (!TextUtils.isEmpty(ownerPhone))
        {
            MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext,false)
            {
                @Override
                public void onSuccess(String json, AuthInfoMiniRsp bean)
                {
                    LogUtil.d(TAG, "authInfoMini onSuccess");
                    if (isResultOK(bean))
                    {
                        if (bean.data != null)
                        {
                            if (bean.data.driverLicenseAuth == 1 || bean.data.carAuth == 1)
                            {
                                Tool.dial(mContext, ownerPhone);
                            } else
                            {
                                showToAuthDialog();
                            }
                        }
                    }
                }

            });
        }
    }

    /**
     * The negative button does nothing beyond the dialog's own handling; the positive one opens
     * AuthActivity.
     */
    private void showToAuthDialog()
    {
        new CommonDialog(mContext).setDisplay(null, getString(R.string.tip_auth_to_call), null, getString(R.string.to_auth))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener()
                {
                    @Override
                    public void onNegativeButtonClick()
                    {

                    }

                    @Override
                    public void onPositiveButtonClick()
                    {
                        mContext.startActivity(new Intent(mContext, AuthActivity.class));
                    }
                }).show();
    }

    /**
     * 菜单选择
     */
    private void showCallPop()
    {
        // Any open menu is dismissed before the field is replaced by a new window, so the old one
        // doesn't stay on screen without a reference.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
        View view = View.inflate(mContext, R.layout.menu_call, null);
        view.findViewById(R.id.btn_menu_call).setOnClickListener(this);
        view.findViewById(R.id.btn_menu_online).setOnClickListener(this);
        view.findViewById(R.id.btn_menu_cancel).setOnClickListener(this);
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back closes the menu; returning false still lets the event propagate.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // Taps on the full-screen root outside the buttons dismiss the menu.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        // The root needs focus for the back-key listener above to receive key events.
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets PopupWindow handle back and outside touches itself on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * If both parts are empty, it shows an error toast and leaves the label and list unchanged.
     * Otherwise the label shows the province alone when the province is 全国, the city is 全境, or the
     * two are equal, and "province city" otherwise. For example, ("A","B") gives "A B" and
     * ("A","A") gives "A". The text is then stored under the start or end key, and the list
     * reloads.
     */
    private void setTextViewByResult(String province, String city, TextView addressTV, boolean isStartAddress)
    {
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city))
        {
            Toast.makeText(mContext, R.string.address_data_error, Toast.LENGTH_SHORT).show();
        } else
        {
            if ("全国".equals(province) || "全境".equals(city)
                    || (!TextUtils.isEmpty(province) && province.equals(city)))
            {
                addressTV.setText(province);
            } else
            {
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
    public void onItemClick(AdapterView<?> parent, @SuppressWarnings("unused") View view, int position, @SuppressWarnings("unused") long id)
    {
        if (BurroApplication.getInstance().accountHelper.loginValidate(mContext))
        {
            // One view precedes the rows, so goodsList row i sits at position i+1. Clicks outside
            // that range, such as header or footer, are ignored.
            int pos = position - 1;
            if (pos >= 0 && pos <= goodsList.size() - 1)
            {
                currentItemPos = pos;
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("orderId", goodsList.get(pos).orderId);
                Order item = goodsList.get(pos);
                // The owner id falls back to 0 when the order has no owner, so the action meta can
                // still be built.
                String meta = ActionExtrasUtil.getMetaDriverString(item.owner != null ? item.owner.ownerId : 0L, item.orderId);
                // A different action is logged for orders not yet grabbed than for ones already
                // grabbed.
                if (!item.isRob)
                {
                    addAction(CargoListAction.GRAB_CLICK, null, meta);
                } else
                {
                    addAction(CargoListAction.GRABBED_CLICK, null, meta);
                }
                intent.putExtra("isFromRobbed", item.isRob); //第一次进入详情页时指定是否已被抢过单
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh(int id)
    {
        // Pull-to-refresh is ignored while a request runs; onLoadMore has no such check.
        if (!mIsRefreshing)
        {
            getGoodsList(true);
        }
    }

    @Override
    public void onLoadMore(int id)
    {
        getGoodsList(false);
    }

    /**
     * Ends the indicator that matches the request kind, and after a refresh also updates the shown
     * refresh time.
     */
    private void loadFinish(boolean refresh)
    {
        if (refresh)
        {
            listView.stopRefresh();
            listView.setRefreshTime();
        } else
        {
            listView.stopLoadMore();
        }
    }

    /**
     * EventBus delivers string events here on the main thread. Only the rob-success event is
     * handled; the index check skips it if the list was cleared or shortened since the click.
     */
    public void onEventMainThread(String event)
    {
        if ("goods_detail.rob_order.success".equals(event))
        {
            LogUtil.d(TAG, "onEventMainThread event:" + event);
            if (goodsList != null && currentItemPos >= 0 && currentItemPos < goodsList.size())
            {
                Order oldItem = goodsList.get(currentItemPos);
                oldItem.isRob = true;
                goodsList.set(currentItemPos, oldItem);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike a pull-to-refresh, it clears the rows at once, so the old route's goods disappear
     * before the new page 1 arrives.
     */
    private void refreshList()
    {
        goodsList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getGoodsList(true);
    }

    /**
     * Handles only code 0 for the rob-order URL while the fragment is visible. datas[0] is the
     * updated Order and datas[1] its index in goodsList, and the row is replaced in place.
     */
    @Override
    public void onMessageResponse(String url, int code, Object... datas)
    {
        if (code == 0 && url != null && isVisible())
        {
            if (url.endsWith(Urls.ROB_ORDER))
            {
                Order newOrder = (Order) datas[0];
                goodsList.set((Integer) datas[1], newOrder);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_SELECT_ADDRESS)
        {
            ((MainActivity) getActivity()).showTranslucence(false);
            if (resultCode == Activity.RESULT_OK && intent != null)
            {
                startAddressTV.setText(intent.getStringExtra("startAddress"));
                endAddressTV.setText(intent.getStringExtra("endAddress"));
                refreshList();
            }
        } else if (requestCode == REQUEST_CODE_ONE_KEY_COMMON_CITY)
        {
            refreshList();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Tells the host to return to map mode, pairing with the list-mode post in onCreateView.
        EventBus.getDefault().post("map_mode_activity_mode_change_map");
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        robOrderModel.removeResponseListener(this);
        super.onDestroy();
    }

    /**
     * The scroll-to-top control stays visible until the list reaches the top or the control is
     * tapped.
     */
    @Override
    public void onFastScroll() {
        clickToScrollTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToTop() {
        clickToScrollTopView.setVisibility(View.INVISIBLE);
    }

    /**
     * The map_mode argument is always stored as true in the bundle.
     */
    public static MapModeGoodsListFragment newInstance(boolean mapMode) {
        MapModeGoodsListFragment fragment = new MapModeGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("map_mode", true);
        fragment.setArguments(bundle);
        return fragment;
    }
}
