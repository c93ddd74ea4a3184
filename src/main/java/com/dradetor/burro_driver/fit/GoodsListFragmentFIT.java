/*
 * Shows a paged, pull-to-refresh list of goods orders for a driver, filtered by start city, end
 * city, truck type and truck length and sorted by time or distance. Every filter or sort change
 * goes through refreshList, which clears the list and calls getGoodsList. getGoodsList requests
 * one page through MobileApi and appends the results through setViews, using the shared page,
 * pageTotal and mRequestSeq counters. Popups for sorting, truck filters and city picking write the
 * selected codes into fields, and those fields are read when the next request is built. EventBus
 * string events and RobOrderModel responses mark orders as grabbed and update the rows in place.
 */
package com.dradetor.burro_driver.fit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CargoListAction;
import com.dradetor.burro_driver.bean.GoodsListRsp;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.db.CommonData;
import com.dradetor.burro_driver.db.CommonDataHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.GridPickerDialog;
import com.dradetor.framework.view.ToastView;
import com.external.maxwin.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragmentFIT extends BaseDialFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
                ResponseListener, XListView.OnFastScrollStateChangeListener {

    /**
     * Sort codes stored in mSortType and passed to MobileApi.goodsList; onClick only triggers a
     * reload when the chosen code differs from the current one.
     */
    private static final int SORT_TYPE_BY_TIME = 1;
    private static final int SORT_TYPE_BY_DISTANCE = 2;

    private static final String EXTRA_REVERSE = "reverse";
    /**
     * Request code matched in onActivityResult to reload the start place and the driver's lines.
     */
    private static final int REQ_ADD_LINE = 1002;
    /**
     * Popup type tags for showCarLenTypePopupWindow; they decide which "all" row is prepended and
     * which selection field a tap writes.
     */
    private final int DIALOG_CAR_TYPE = 1;
    private final int DIALOG_CAR_LENGTH = 2;
    private static final int DIALOG_USE_CAR_TYPE = 3;
    private GridPickerDialog mGridPicker;
    private TextView mSortTypeTV;
    private View mSortTypeView;
    private XListView listView;
    private ImageView mCarTypeIV;
    private ImageView mCarLenIV;
    private ImageView startIV;
    private ImageView endIV;
    private View view;
    private View emptyView;
    /**
     * Backing list shared with mAdapter; it is mutated in place, so every change must be followed
     * by notifyDataSetChanged.
     */
    private List<Order> goodsList = new ArrayList<Order>();
    private GoodsListAdapterFIT mAdapter;
    /**
     * Next page number to request; reset to 1 on refresh and incremented only after a non-empty
     * page arrives.
     */
    private int page;
    private TextView endAddressTV;
    private TextView tv_start;
    private View clickToScrollTopView;
    /**
     * Index into goodsList of the last opened order, used when a grab-success event arrives.
     */
    private int currentItemPos;
    private PopupWindow mSortTypeWindow;
    private boolean mIsRefreshing; // 数据是否正在加载中
    /**
     * When true, the next fill of an empty list plays the layout animation; set by the retry
     * button, cleared when the fragment is re-shown and after the first fill.
     */
    private boolean isRtry = true;
    private boolean mIsPlaceRevert = false;
    /**
     * Page count reported by the last non-empty response; 0 until one arrives, which disables the
     * "no more pages" checks.
     */
    private int pageTotal;
    /**
     * Incremented for every request; a response is applied only if its captured value still equals
     * this, so stale replies are dropped.
     */
    private int mRequestSeq;

    private PopupWindow mCityLenTypePopupWindow;
    /**
     * Region codes sent as the route filter; they stay unset until the start-address event arrives
     * or the user picks a city.
     */
    private String beginCityCode;
    private String endCityCode;

    /**
     * "-1" matches the id of the "all" row that the filter popup prepends, so the default sends
     * the same value as choosing "all".
     */
    private String mSelectedCarLength = "-1";
    private String mSelectedCarType = "-1";
    /**
     * Copy of the start code taken from the default start city; the user picking a different start
     * city does not change it.
     */
    private String mOriginAddressCode;

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static GoodsListFragmentFIT getInstance() {
        GoodsListFragmentFIT goodsListFragment = new GoodsListFragmentFIT();

        Bundle bundle = new Bundle();
        goodsListFragment.setArguments(bundle);

        return goodsListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for EventBus so onEventMainThread receives string events; unregistered in
        // onDestroy.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new RobOrderModel is created for each view creation with this fragment as its
        // listener; onDestroy removes the listener.
        robOrderModel = new RobOrderModel(mContext);
        robOrderModel.addResponseListener(this);
        view = inflater.inflate(R.layout.fragment_goods_list_fit, null);

        mRightAddressView = view.findViewById(R.id.set_end_address);
        mRightAddressView.setOnClickListener(this);

        mSwitchIv = (ImageView) view.findViewById(R.id.switch1);
        mSwitchIv.setOnClickListener(this);

        mCarTypeIV = (ImageView) view.findViewById(R.id.iv_car_type);
        mCarLenIV = (ImageView) view.findViewById(R.id.iv_car_length);
        startIV = (ImageView) view.findViewById(R.id.startIV);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.sort_list_by_distance).setOnClickListener(this);
        view.findViewById(R.id.sort_list_by_time).setOnClickListener(this);
        view.findViewById(R.id.top_bar).setOnClickListener(this);

        view.findViewById(R.id.set_car_type_layout).setOnClickListener(this);
        view.findViewById(R.id.set_car_length_layout).setOnClickListener(this);
        view.findViewById(R.id.layout_full_truck).setOnClickListener(this);
        view.findViewById(R.id.tv_ignore).setOnClickListener(this);
        mSortTypeTV = (TextView) view.findViewById(R.id.tv_sort);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        mSortTypeView = view.findViewById(R.id.layout_sort);
        mSortTypeView.setOnClickListener(this);

        endAddressTV = (TextView) view.findViewById(R.id.end_address);
        endIV = (ImageView) view.findViewById(R.id.iv_end);

        clickToScrollTopView = view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);

        emptyView = view.findViewById(R.id.empty_view);
        listView = (XListView) view.findViewById(R.id.list);

        // Both pull directions are enabled; pull-down calls onRefresh and pull-up calls
        // onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();

        listView.setXListViewListener(this, 333);
        listView.setOnItemClickListener(this);

        mAdapter = new GoodsListAdapterFIT(mContext, goodsList);
        listView.setAdapter(mAdapter);

        // The empty view is also toggled by hand in getGoodsList, so it stays hidden while a
        // request is in flight.
        listView.setEmptyView(emptyView);
        listView.setOnFastScrollStateChangeListener(this);

        // Starts loading the start place; the codes are filled in later by
        // setDefaultStartEndAddress when the "my_start_address_update" event arrives.
        MyLinesModel.getInstance().initStartPlace(mContext, false);
        return view;
    }

    /**
     * With a null startCity nothing changes. A blank name sets both ends to the country code;
     * otherwise the numeric start city becomes the start and origin codes and the end is the whole
     * country.
     */
    private void setDefaultStartEndAddress(StartCityResponse.StartCity startCity) {
        if (startCity != null) {
            if (TextUtils.isEmpty(startCity.startCityName)) {// 当获取不到城市信息时，设置为全国到全国
                beginCityCode = CityHelper.getCountryCode();
                mOriginAddressCode = beginCityCode;
                endCityCode = CityHelper.getCountryCode();
            } else {
                // Concatenating with "" turns the start city value into the string code form the
                // API takes.
                beginCityCode = startCity.startCity + "";
                mOriginAddressCode = beginCityCode;
                endCityCode = CityHelper.getCountryCode();
            }
        }
    }

    /**
     * 当fragment隐藏时调用 当fragment显示时调用 当fragment的 hidden 属性变化时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e(TAG, "onHiddenChanged hidden:" + hidden);
        // Each time the fragment becomes visible it reloads from page 1 without the entry
        // animation, because isRtry is cleared first.
        if (!hidden) {
            isRtry = false;
            refreshList();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 请求数据
     *
     * @param refresh true:刷新,false:加载更多
     * @param beginCode
     * @param endCode
     */
    private void getGoodsList(final boolean refresh, final String beginCode, final String endCode) {
        // Captures this call's sequence number; any later call makes this response stale.
        final int requestSeq = ++mRequestSeq;
        if (refresh) {
            this.page = 1;
            listView.setFooterViewVisible(false);
        } else {
            // Example: pageTotal 3 and page already advanced to 4. The footer is shown while this
            // extra request runs, and the empty reply then hides it and shows the "no more goods"
            // toast.
            if (page > 1 && pageTotal > 0 && page > pageTotal) {
                listView.setFooterViewVisible(true);
            }
        }
        // Hides the empty view so it does not show during loading; only an empty result shows it
        // again.
        emptyView.setVisibility(View.GONE);

        MobileApi.goodsList(mContext, beginCode, endCode, mOriginAddressCode, mSortType, page, mSelectedCarType,
                mSelectedCarLength, new JsonHttpResponseHandler4RLParent<GoodsListRsp>(mContext, false, listView) {

                    @Override
                    public void onSuccess(String json, GoodsListRsp goodsListRsp) {
                        // The begin code is compared by reference with the value passed in, so a
                        // response is dropped when beginCityCode has been reassigned since the
                        // request; the sequence check also drops it when a newer request was
                        // started.
                        if (requestSeq == mRequestSeq && GoodsListFragmentFIT.this.beginCityCode == beginCode
                                && isResultOK(goodsListRsp)) {
                            if (null != goodsListRsp.data && goodsListRsp.data.list != null
                                    && goodsListRsp.data.list.size() > 0) {
                                // Advances page only after a non-empty page, so a failed or empty
                                // load retries the same page next time.
                                pageTotal = goodsListRsp.data.pageTotal;
                                page++;

                                listView.setFooterViewVisible(true);

                                // On refresh the old rows are cleared only now, when replacement
                                // data exists, so the previous list stays visible while loading.
                                if (refresh) {
                                    goodsList.clear();
                                }
                                setViews(goodsListRsp.data.list);
                            } else {
                                // Past the last known page: this is the end of the data, not an
                                // empty search, so only the footer and toast change.
                                if (page > 1 && pageTotal > 0 && page > pageTotal) {
                                    listView.setFooterViewVisible(false);
                                    ToastView.makeText(mContext, R.string.tip_no_more_goods, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Nothing matched the filters: a refresh wipes the old rows
                                    // before the empty view is shown.
                                    if (refresh) {
                                        goodsList.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        // Stops the refresh or load-more indicator for the direction this request
                        // used.
                        loadFinish(refresh);
                    }

                    @Override
                    protected void onClickRetry() {
                        // Retry re-enables the entry animation for the reloaded list.
                        isRtry = true;
                        refreshList();
                    }

                    public void onFinish() {
                        super.onFinish();
                        // mIsRefreshing is cleared here and set in onStart, so onRefresh ignores
                        // pull-downs while any request runs.
                        loadFinish(refresh);
                        mIsRefreshing = false;
                    }

                    public void onStart() {
                        mIsRefreshing = true;
                        super.onStart();
                    }

                });
    }

    /**
     * 填充列表数据
     *
     * @param goodsItems
     */
    private void setViews(List<Order> goodsItems) {
        // Appends a page to goodsList. The first page into an empty list may also play the item
        // animation.
        if (goodsItems == null || goodsItems.isEmpty()) {
            return;
        }
        boolean isEmpty = false;
        // Emptiness is checked before addAll so we know whether this is the first page.
        if (goodsList.isEmpty()) {
            isEmpty = true;
        }
        goodsList.addAll(goodsItems);
        mAdapter.notifyDataSetChanged();
        if (isEmpty) {
            if (isRtry) {
                // The animation plays only when isRtry is set, that is on first load or after the
                // retry button, and never again until it is set again.
                listView.startLayoutAnimation();// 列表项出现动画效果
            }
            isRtry = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar:
            // Taps on the top bar or the sort popup background only close the sort popup.
            case R.id.pop_select_sort_bg:
                if (mSortTypeWindow != null && mSortTypeWindow.isShowing()) {
                    mSortTypeWindow.dismiss();
                }
                break;
            case R.id.btn_back:
                // Back first closes an open sort popup; only with no popup open does it finish the
                // activity.
                if (mSortTypeWindow != null && mSortTypeWindow.isShowing()) {
                    mSortTypeWindow.dismiss();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.click_toTop:
                // The scroll-to-top button hides itself and scrolls the list to the first row.
                v.setVisibility(View.INVISIBLE);
                listView.smoothScrollToPosition(0);
                break;
            case R.id.set_end_address:
                onSelectEndAddress(v.getId());
                break;
            case R.id.layout_full_truck:
                // The full-truck layout opens the same city picker, but because its id differs
                // from set_end_address the choice sets the start city.
                onSelectEndAddress(v.getId());
                break;
            case R.id.set_car_type_layout:
                // Filter options are read from the common data store under the "carType" or
                // "carLength" key, and the matching label view shows the choice.
                List<CommonData> carTypes = CommonDataHelper.getDataArrayList("carType");
                TextView textView = (TextView) view.findViewById(R.id.car_type_tv);
                showCarLenTypePopupWindow(carTypes, DIALOG_CAR_TYPE, textView);
                break;
            case R.id.set_car_length_layout:
                List<CommonData> carLengths = CommonDataHelper.getDataArrayList("carLength");
                TextView textViewLength = (TextView) view.findViewById(R.id.car_length_tv);
                showCarLenTypePopupWindow(carLengths, DIALOG_CAR_LENGTH, textViewLength);
                break;
            case R.id.sort_list_by_time:
                // The sort options live in the popup; picking one closes it and reloads only if
                // the sort order changed.
                if (mSortTypeWindow != null) {
                    mSortTypeWindow.dismiss();
                }

                if (mSortType != SORT_TYPE_BY_TIME) {
                    mSortType = SORT_TYPE_BY_TIME;
                    mSortTypeTV.setText(R.string.time_sort);
                    refreshList();
                }
                break;
            case R.id.sort_list_by_distance:
                if (mSortTypeWindow != null) {
                    mSortTypeWindow.dismiss();
                }
                if (mSortType != SORT_TYPE_BY_DISTANCE) {
                    mSortType = SORT_TYPE_BY_DISTANCE;
                    mSortTypeTV.setText(R.string.distance_sort);
                    refreshList();
                }
                break;
            case R.id.tv_ignore:
                // Opens the ignore list as a dialog fragment.
                IgnoreListFragment.newInstance().show(getFragmentManager(), "IgnoreListFragment");
                break;
            case R.id.layout_sort:
                showPopSelectWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the sort popup: closes it when shown, otherwise creates it once and reuses it later.
     */
    private void showPopSelectWindow() {
        if (mSortTypeWindow != null && mSortTypeWindow.isShowing()) {
            mSortTypeWindow.dismiss();
        } else {
            if (mSortTypeWindow == null) {
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_sort_type, null);
                // The popup's option views use this fragment's onClick, so the sort cases there
                // handle them.
                contentView.findViewById(R.id.sort_list_by_time).setOnClickListener(this);
                contentView.findViewById(R.id.sort_list_by_distance).setOnClickListener(this);

                mSortTypeWindow =
                        new PopupWindow(contentView, DisplayUtil.dip2px(mContext, 109), ViewGroup.LayoutParams.WRAP_CONTENT);
                mSortTypeWindow.setAnimationStyle(R.style.pop_anim_style);
                // A focusable window with a background drawable closes on outside touches and back
                // presses.
                mSortTypeWindow.setFocusable(true);
                BitmapDrawable bitmapDrawable =
                        new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.alpha_bg));
                mSortTypeWindow.setBackgroundDrawable(bitmapDrawable);
            }

            // Drops below the sort control, shifted 20dp left and 5.5dp up.
            mSortTypeWindow.showAsDropDown(mSortTypeView, -DisplayUtil.dip2px(mContext, 20), -DisplayUtil.dip2px(mContext, 5.5f));
        }
    }

    /**
     * 选择车型/车长弹窗
     */
    private void showCarLenTypePopupWindow(final List<CommonData> data, final int type, final TextView tv) {
        if (type == DIALOG_CAR_TYPE) {
            // Inserts an "all" row with id "-1" at index 0 of the list passed in, so list
            // positions match the adapter rows and index 0 clears the filter.
            data.add(0, new CommonData("-1", getString(R.string.all_truck_type), "carType", "-1"));
        } else if (type == DIALOG_CAR_LENGTH) {
            data.add(0, new CommonData("-1", getString(R.string.all_truck_length), "carLength", "-1"));

        }
        CarLenTypeAdapter adapter = new CarLenTypeAdapter(mContext, data);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_car_len_type, null);
        mCityLenTypePopupWindow =
                new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCityLenTypePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back_75_black));

        // Tapping the dimmed area outside the list closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mCityLenTypePopupWindow != null && mCityLenTypePopupWindow.isShowing()) {
                    mCityLenTypePopupWindow.dismiss();
                }
            }

        });
        ListView listView = (ListView) contentView.findViewById(R.id.listView_car_len_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, since the prepended "all" row sits at 0.
                CommonData item = data.get(position);
                tv.setText(item.getName());
                if (type == DIALOG_CAR_TYPE) {
                    mSelectedCarType = item.getDataId();
                }

                if (type == DIALOG_CAR_LENGTH) {
                    mSelectedCarLength = item.getDataId();
                }

                if (type == DIALOG_USE_CAR_TYPE) {
                }

                if (mCityLenTypePopupWindow != null && mCityLenTypePopupWindow.isShowing()) {
                    mCityLenTypePopupWindow.dismiss();
                }

                // The reload runs for every tap, even when the same value is chosen again.
                refreshList();
            }
        });
        mCityLenTypePopupWindow.setFocusable(true);
        BitmapDrawable bitmapDrawable =
                new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.alpha_bg));
        // This second background replaces the dimmed drawable set above.
        mCityLenTypePopupWindow.setBackgroundDrawable(bitmapDrawable);

        mCityLenTypePopupWindow.showAsDropDown(view.findViewById(R.id.route_set), -1, -1);
        // The arrow for the open filter turns up on show and back down in the dismiss listener.
        if (type == DIALOG_CAR_LENGTH) {
            rotateArrowIV(mCarLenIV, true);
        } else {
            rotateArrowIV(mCarTypeIV, true);
        }

        mCityLenTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (type == DIALOG_CAR_LENGTH) {
                    rotateArrowIV(mCarLenIV, false);
                } else {
                    rotateArrowIV(mCarTypeIV, false);
                }
            }
        });
    }

    /**
     * 选择起点或目的地址
     */
    public void onSelectEndAddress(final int id) {
        if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
            if (id == R.id.set_end_address) {
                rotateArrowIV(endIV, true);
            } else {
                rotateArrowIV(startIV, true);
            }
            CityPickerPopupWindowFIT mCityPickerPopupWindow =
                    new CityPickerPopupWindowFIT(mContext, new CityPickerPopupWindowFIT.OnSelectedCityListener() {
                        @Override
                        public void onSelect(String province, String city) {
                            // The picker's reply maps to a code at three levels: the whole-country
                            // label gives the country code, the whole-province label gives the
                            // province code, and any other city gives that city's code.
                            if (province.equals(getString(R.string.quanguo))) {
                                if (id == R.id.set_end_address) {
                                    endCityCode = CityHelper.getCountryCode();
                                } else {
                                    beginCityCode = CityHelper.getCountryCode();
                                }
                            } else if (city.equals(getString(R.string.quanjing))) {
                                if (id == R.id.set_end_address) {
                                    endCityCode = CityHelper.getProvinceCode(province);
                                } else {
                                    beginCityCode = CityHelper.getProvinceCode(province);
                                }
                            } else {
                                if (id == R.id.set_end_address) {
                                    endCityCode = CityHelper.getCityCode(city);
                                } else {
                                    beginCityCode = CityHelper.getCityCode(city);
                                }
                            }

                            // The label update also starts the reload, through
                            // setTextViewByResult.
                            if (id == R.id.set_end_address) {
                                setTextViewByResult(province, city, endAddressTV);
                            } else {
                                setTextViewByResult(province, city, tv_start);
                            }
                        }
                    });
            // The arrow rotated up above turns back when the picker closes.
            mCityPickerPopupWindow.showAsDropDown(getView().findViewById(R.id.route_set)).setOnDismissListener(new
                    PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (id == R.id.set_end_address) {
                        rotateArrowIV(endIV, false);
                    } else {
                        rotateArrowIV(startIV, false);
                    }
                }
            });
        }
    }

    /**
     * 旋转箭头
     */
    private void rotateArrowIV(ImageView imageView, boolean isUp) {
        // Up loads rotate180 with fillAfter so the arrow stays flipped; down plays rotate0 to turn
        // it back.
        Animation anim;
        if (isUp) {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate180);
            anim.setFillAfter(true);
            imageView.startAnimation(anim);
        } else {
            anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate0);
            imageView.startAnimation(anim);
        }
    }

    /**
     * Writes the chosen place into the label and reloads. If both parts are empty, only a toast is
     * shown, although the city codes were already changed by the caller.
     */
    private void setTextViewByResult(String province, String city, TextView addressTV) {
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            Toast.makeText(mContext, R.string.address_data_error, Toast.LENGTH_SHORT).show();
        } else {
            // Shows the province alone when the city is this fixed literal or repeats the
            // province; otherwise shows "province city".
            if ("\u5168\u5883".equals(city) || (!TextUtils.isEmpty(province) && province.equals(city))) {
                addressTV.setText(province);
            } else {
                addressTV.setText(province + " " + city);
            }
            refreshList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
            // List positions are one ahead of goodsList indexes: position 1 opens goodsList[0],
            // and positions outside the list are ignored.
            final int i = position - 1;
            if (i >= 0 && i <= goodsList.size() - 1) {
                // Remembers the opened row so a later grab-success event can mark it.
                currentItemPos = i;
                Intent intent = new Intent(mContext, GoodsDetailActivityFIT.class);
                intent.putExtra("orderId", goodsList.get(i).orderId);

                Order goodsItem = goodsList.get(i);
                // The statistics payload uses owner id 0 when the order has no owner.
                String meta =
                        ActionExtrasUtil.getMetaDriverString(goodsItem.owner != null ? goodsItem.owner.ownerId : 0, goodsItem.orderId);
                // Records a different action for orders that were already grabbed.
                if (!goodsItem.isRob) {
                    addAction(CargoListAction.GRAB_CLICK, null, meta);
                } else {
                    addAction(CargoListAction.GRABBED_CLICK, null, meta);
                }

                intent.putExtra("isFromRobbed", goodsItem.isRob);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        // Pull-down is ignored while a request runs; load-more has no such guard and relies on the
        // sequence check to drop stale replies.
        if (!mIsRefreshing) {
            getGoodsList(true, beginCityCode, endCityCode);
        }
    }

    @Override
    public void onLoadMore(int id) {
        getGoodsList(false, beginCityCode, endCityCode);
    }

    /**
     * 加载完成时调用
     *
     * @param refresh true:刷新,false:加载更多
     */
    private void loadFinish(boolean refresh) {
        // Each direction has its own indicator: refresh also updates the last-refresh time, and
        // load-more only stops the footer.
        if (refresh) {
            listView.stopRefresh();
            listView.setRefreshTime();
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onFastScroll() {
    }

    @Override
    public void onScrollToTop() {
    }

    /**
     * Because of its EventBus method name, this runs on the main thread for each posted String.
     */
    public void onEventMainThread(String event) {
        if ("goods_detail.rob_order.success".equals(event)) {
            LogUtil.d(TAG, "onEventMainThread event:" + event);
            // Marks the last opened order as grabbed, if that index is still within the current
            // list.
            if (goodsList != null && currentItemPos >= 0 && currentItemPos < goodsList.size()) {
                Order goodsItem = goodsList.get(currentItemPos);
                goodsItem.isRob = true;
                goodsList.set(currentItemPos, goodsItem);
                mAdapter.notifyDataSetChanged();
            }
        } else if ("my_start_address_update".equals(event)) {
            // Resets the route to the new default start and a nationwide end, then reloads page 1
            // directly, bypassing refreshList's clear.
            setDefaultStartEndAddress(MyLinesModel.getInstance().mStartCity);
            getGoodsList(true, beginCityCode, endCityCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ADD_LINE) {
            // After returning from adding a line, the start place and the lines are reloaded.
            MyLinesModel.getInstance().initStartPlace(mContext, true);
            MyLinesModel.getInstance().initMyLines(mContext, false);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Clears rows at once so the old results do not show under the new filters, then requests
        // page 1.
        goodsList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        LogUtil.i("************* beginCityCode = " + beginCityCode + "  endCityCode = " + endCityCode);
        getGoodsList(true, beginCityCode, endCityCode);
    }


    /**
     * The sort order starts by time; changed only by the sort popup options.
     */
    private int mSortType = SORT_TYPE_BY_TIME;
    private RobOrderModel robOrderModel;
    private View mRightAddressView;
    private ImageView mSwitchIv;

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Only successful (code 0) replies are applied, and only while the fragment is visible.
        if (code == 0 && url != null && isVisible()) {
            if (url.endsWith(Urls.ROB_ORDER)) {
                // The grab reply carries the updated order in datas[0] and its goodsList index in
                // datas[1]; that row is replaced.
                Order newGoodsItem = (Order) datas[0];
                goodsList.set(((Integer) datas[1]).intValue(), newGoodsItem);
                mAdapter.setDataSource(goodsList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same behavior as the back button: close the sort popup first, otherwise finish.
        if (mSortTypeWindow != null && mSortTypeWindow.isShowing()) {
            mSortTypeWindow.dismiss();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and the listener from onCreateView so no callbacks
        // reach this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        robOrderModel.removeResponseListener(this);
    }
}
