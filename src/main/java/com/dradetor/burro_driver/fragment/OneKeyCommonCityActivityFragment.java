/*
 * Shows a paged, pull-to-refresh list of goods for the driver's common work cities, and lets the
 * driver open an item, chat with or call its owner, or go to the city picker. checkEmpty decides
 * how the screen starts. Cities stored locally as a non-empty JSON array go straight to
 * getGoodsList. An empty array shows the no-city prompt. A missing or unparsable value falls back
 * to getMyCommonWorkCity, which stores the server's list and then loads goods. getGoodsList shares
 * page, pageTotal and mIsRefreshing with its callbacks and appends each page to goodsList, which
 * the adapter renders. Returning from another screen reruns checkEmpty, and rob-order results
 * replace single rows in place.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CargoListAction;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.CommonCityActivity;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.adapter.GoodsListAdapter;
import com.dradetor.burro_driver.bean.AuthInfoMiniRsp;
import com.dradetor.burro_driver.bean.CommonCityListBean;
import com.dradetor.burro_driver.bean.GoodsItemListBean;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.DialModel;
import com.dradetor.burro_driver.model.RobOrderModel;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.interfaces.OnLeftBackClickListener;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.framework.view.ToastView;
import com.dradetor.uilib.huanxin.activity.XLoginActivity;
import com.external.maxwin.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The btn_chat and btn_dial cases in onClick read the Order from the clicked view's
 * R.id.goods_item tag, so any view that routes those clicks here must carry that tag.
 */
public class OneKeyCommonCityActivityFragment extends BaseDialFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, ResponseListener,
        XListView.OnFastScrollStateChangeListener {

    private LinearLayout mEmptyView;
    private XListView listView;
    private GoodsListAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is only cleared and appended in place and never
     * reassigned.
     */
    private List<Order> goodsList;
    /**
     * Next page number to request: reset to 1 on refresh, and advanced only after a successful
     * response that is still within pageTotal.
     */
    private int page;
    /**
     * Page count from the last successful response; it stays 0 until then, and the pageTotal > 0
     * checks skip the end-of-list test while it is 0.
     */
    private int pageTotal;
    private View clickToScrollTopView;
    private DialModel dialModel;
    private RobOrderModel robOrderModel;
    private View noCommonCity_view;
    /**
     * True from a goods request's onStart until its onFinish; onRefresh skips a pull while it is
     * set, but onLoadMore does not check it.
     */
    private boolean mIsRefreshing = false;

    public OneKeyCommonCityActivityFragment() {
        // Created here so the list exists before onCreateView hands it to the adapter.
        this.goodsList = new ArrayList<Order>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialModel = new DialModel(mContext);
        robOrderModel = new RobOrderModel(mContext);
        // Registered here and removed in onDestroy, so rob-order results reach onMessageResponse
        // for the fragment's whole lifetime.
        robOrderModel.addResponseListener(this);
        View view = inflater.inflate(R.layout.fragment_one_key_common_city,
                container, false);

        TitleBarView titlebar = (TitleBarView) view.findViewById(R.id.titlebar);
        titlebar.setTitle(getString(R.string.one_key_common_city_title));
        titlebar.setLeftViewBack();
        titlebar.setOKVisiable(true);
        titlebar.setOnBackClickListener(new OnLeftBackClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titlebar.setOKViewText(getString(R.string.common_city));
        titlebar.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult ignores the request and result codes, so any return from the
                // city screen, saved or cancelled, reruns checkEmpty.
                startActivityForResult(new Intent(mContext, CommonCityActivity.class), 1);
            }
        });
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noCommonCity_view=view.findViewById(R.id.noCommonCity_view);
        noCommonCity_view.setOnClickListener(this);
        clickToScrollTopView=view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 333);
        listView.setOnItemClickListener(this);
        mAdapter = new GoodsListAdapter(mContext, goodsList, this);
        listView.setAdapter(mAdapter);
        listView.setOnFastScrollStateChangeListener(this);
        // Called last because checkEmpty may start a request at once that touches listView,
        // mEmptyView and noCommonCity_view, so all of them must already be bound.
        checkEmpty();
        return view;
    }

    /**
     * For example, a stored array of two cities hides the prompt and loads page 1, a stored "[]"
     * shows the prompt with no request, and an absent value asks the server.
     */
    private void checkEmpty() {
        String commonCity = UserDataHelper.getCommonWorkCity(mContext);
        try {
            if (!TextUtils.isEmpty(commonCity)) {
                JSONArray ja = new JSONArray(commonCity);
                if (ja.length() > 0) {
                    noCommonCity_view.setVisibility(View.GONE);
                    getGoodsList(true);
                } else {
                    noCommonCity_view.setVisibility(View.VISIBLE);
                }
            } else {
                getMyCommonWorkCity();
            }
        } catch (Throwable e) {
            getMyCommonWorkCity();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getGoodsList(final boolean refresh) {

        if (refresh) {
            page = 1;
            listView.setFooterViewVisible(false);
        } else {
            // On load-more, once page has passed pageTotal the footer is shown again before the
            // request. For example, with pageTotal 3, three successful pages leave page at 4.
            if (page > 1 && pageTotal > 0 && page > pageTotal) {
                listView.setFooterViewVisible(true);
            }
        }

        // The empty view is hidden before every request; setViews decides again on success.
        mEmptyView.setVisibility(View.GONE);
        MobileApi.quick_search_goods(mContext, page,
                new JsonHttpResponseHandler4RLParent<GoodsItemListBean>(mContext, false, listView) {

                    @Override
                    protected void onSuccess(String json, GoodsItemListBean bean) {
                        // Only an OK result changes the list or the page; any other result leaves
                        // both as they are, while onFinish still stops the spinner.
                        if (isResultOK(bean)) {
                            pageTotal = bean.data.pageTotal;
                            // Past the last page nothing is appended and page does not advance.
                            // For example, with pageTotal 2 and page 3, every further load-more
                            // asks for page 3 again and repeats the no-more-goods toast.
                            if (page > 1 && pageTotal > 0 && page > pageTotal) {
                                listView.setFooterViewVisible(false);
                                ToastView.makeText(mContext, R.string.tip_no_more_goods, 0).show();
                            } else {
                                // page advances before the rows are added, so after a refresh that
                                // loaded page 1 the next load-more asks for page 2.
                                page++;
                                listView.setFooterViewVisible(true);
                                if (refresh) {
                                    // Clearing only here, inside a successful response, keeps the
                                    // old rows on screen while a refresh runs or if it fails.
                                    goodsList.clear();
                                }
                                if (bean.data.list == null) {
                                    setViews(null);
                                } else {
                                    List<Order> temp = new ArrayList<Order>(bean.data.list.size());
                                    for (int i = 0; bean.data.list != null
                                            && i < bean.data.list.size(); i++) {
                                        // Each item is converted with toOrder, because goodsList,
                                        // the adapter and the click handlers all work with Order.
                                        temp.add(bean.data.list.get(i).toOrder());
                                    }
                                    setViews(temp);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        // Stops whichever spinner matches this request: refresh or load-more.
                        loadFinish(refresh);
                    }

                    @Override
                    protected void onClickRetry() {
                        // Retry always restarts from page 1 through refreshList, even when the
                        // failed request was a load-more.
                        refreshList();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadFinish(refresh);
                        mIsRefreshing = false;
                    }

                    // Set before super.onStart, so a pull that arrives while this request is
                    // starting is already blocked.
                    @Override
                    public void onStart() {
                        mIsRefreshing = true;
                        super.onStart();
                    }
                });
    }

    /**
     * Appends rather than replaces, because a refresh has already cleared goodsList in onSuccess.
     * Null or empty input adds nothing, hides the list and shows the empty view.
     */
    private void setViews(List<Order> goodsItems) {
        if (goodsItems == null || goodsItems.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        } else {
            listView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            goodsList.addAll(goodsItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_toTop:
                // The button is hidden at once instead of waiting for onScrollToTop after the
                // smooth scroll.
                v.setVisibility(View.GONE);
                listView.smoothScrollToPosition(0);
                break;
            case R.id.noCommonCity_view:
                startActivityForResult(new Intent(mContext, CommonCityActivity.class), 1);
                break;
            case R.id.btn_chat:
                // Both row actions run only when loginValidate returns true for the current
                // account.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    Order goodsItem = (Order) v.getTag(R.id.goods_item);
                    // Chat needs an owner with a non-empty phone; items without one are ignored
                    // silently.
                    if (goodsItem != null && goodsItem.owner != null
                            && !TextUtils.isEmpty(goodsItem.owner.ownerPhone)) {
                        // 第一个参数是环信im要通讯的对象的名字
                        // 第二个参数是整体userId
                        // 第三个是对方用户对象显示电话
                        XLoginActivity.start(mContext, goodsItem.owner.ownerName,
                                goodsItem.owner.ownerId, goodsItem.owner.ownerPhone);
                    }
                }

                break;
            case R.id.btn_dial:
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    Order goodsItem = (Order) v.getTag(R.id.goods_item);
                    if (goodsItem != null && goodsItem.owner != null) {
                        // The statistics event names for this screen are set on the shared
                        // dialModel just before each call to callOwner.
                        dialModel.setDailData(getClass().getSimpleName(),
                                "cargo_list.one_key_common_city_click.phone_click",
                                "cargo_list.one_key_common_city_click.phone_click.call_cargo",
                                "cargo_list.one_key_common_city_click.phone_click.free_call_cargo",
                                "cargo_list.one_key_common_city_click.phone_click.call_cargo_connect");
                        dialModel.callOwner(goodsItem.owner.ownerPhone, goodsItem.orderId,
                                goodsItem.ownerId);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getAuthInfo(final String ownerPhone) {
        if (!TextUtils.isEmpty(ownerPhone)) {
            MobileApi.authInfoMini(mContext,
                    new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {
                        @Override
                        public void onSuccess(String json, AuthInfoMiniRsp bean) {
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

    private void showToAuthDialog() {
        new CommonDialog(mContext)
                .setDisplay(null, getString(R.string.tip_auth_to_call), null,
                        getString(R.string.to_auth))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

                    @Override
                    public void onPositiveButtonClick() {
                        mContext.startActivity(new Intent(
                                mContext,
                                AuthActivity.class));
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rereads the stored cities after any activity started for result returns, so a changed
        // city list reloads the goods, or shows or hides the prompt.
        checkEmpty();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {

            // position is offset by one from goodsList, so position 0 is ignored and position 1
            // opens goodsList index 0. Positions past the last row are ignored too.
            if (position - 1 >= 0 && position - 1 <= goodsList.size() - 1) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("orderId", goodsList.get(position - 1).orderId);
                Order goodsItem = goodsList.get(position - 1);
                // An item without an owner is logged with owner id 0.
                String meta = ActionExtrasUtil.getMetaDriverString((goodsItem.owner != null ? goodsItem.owner.ownerId : 0L), goodsItem.orderId);
                // isRob chooses which click action is logged, and the same flag goes to the detail
                // screen as isFromRobbed.
                if (!goodsList.get(position - 1).isRob) {
                    addAction(CargoListAction.GRAB_CLICK, null, meta);
                } else {
                    addAction(CargoListAction.GRABBED_CLICK, null, meta);
                }
                intent.putExtra("isFromRobbed", goodsList.get(position - 1).isRob);
                startActivity(intent);
            }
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
        // Unlike onRefresh there is no mIsRefreshing check here, so a load-more can start while a
        // refresh is running.
        getGoodsList(false);
    }

    private void refreshList() {

        // Empties the list and the adapter before asking for page 1 again, so a retry shows no
        // stale rows. getGoodsList(true) also sets page to 1.
        noCommonCity_view.setVisibility(View.GONE);
        goodsList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getGoodsList(true);
    }

    private void loadFinish(boolean refresh) {
        // A refresh also updates the pull header's time; a load-more only stops the footer.
        if (refresh) {
            listView.stopRefresh();
            listView.setRefreshTime();
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // A rob result is applied only on code 0 and while the fragment is visible; otherwise the
        // row keeps its old state.
        if (code == 0 && url != null && isVisible()) {
            if (url.endsWith(Urls.ROB_ORDER)) {
                // datas[0] is the updated Order and datas[1] its Integer index in goodsList. The
                // index must still fit the current list, because set replaces that position
                // directly.
                Order newGoodsItem = (Order) datas[0];
                goodsList.set((Integer) datas[1], newGoodsItem);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the listener added in onCreateView.
        robOrderModel.removeResponseListener(this);
    }

    @Override
    public void onFastScroll() {
        // A fast scroll shows the scroll-to-top button, and reaching the top in onScrollToTop
        // hides it.
        clickToScrollTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToTop() {
        clickToScrollTopView.setVisibility(View.GONE);
    }

    /**
     * Posts with no params. A non-empty cityList is stored locally, so later checkEmpty calls read
     * it without asking the server, and goods load at once. An empty or missing list shows the
     * prompt, and a non-OK result changes nothing.
     */
    private void getMyCommonWorkCity(){
        BurroHttp.postWithParams(mContext, Urls.getAbsHttpsUrl(Urls.GET_MY_COMMON_WORK_CITY), null,
                new JsonHttpResponseHandler4RLParent<CommonCityListBean>(mContext,true,listView) {
                    @Override
                    protected void onSuccess(String json, CommonCityListBean bean) {
                        super.onSuccess(json, bean);
                        if(isResultOK(bean)){
                            if(bean.data!=null && bean.data.cityList!=null
                                    && bean.data.cityList.size()>0){
                                UserDataHelper.storeCommonWorkCity(mContext,bean.data.cityList);
                                noCommonCity_view.setVisibility(View.GONE);
                                getGoodsList(true);
                            } else {
                                noCommonCity_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        LogUtil.i("getMyCommonWorkCity Failure!!"+error);
                    }

                    @Override
                    protected void onClickRetry() {
                        // Retry repeats only the city request; goods load after it succeeds.
                        getMyCommonWorkCity();
                    }
                });

    }
}
