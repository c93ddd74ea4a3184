/*
 * Shows one broker's profile header above a paged list of evaluations of that broker. getInstance
 * stores the broker and order ids as arguments, and onViewCreated reads them back, builds the list
 * with its header and asks a BrokerDetailModel for the detail. Results come back through
 * onMessageResponse. The "broker/detail" result rebuilds the header and replaces the evaluations
 * through setUpData. Any other successful result appends a page of evaluations. Clicks on the
 * avatar and the call button read the data kept from the last detail result.
 */
package com.dradetor.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.activity.ImageViewActivity;
import com.dradetor.framework.adapter.BrokerEvaluateAdapter;
import com.dradetor.framework.bean.BrokerInfoRsp;
import com.dradetor.framework.model.BrokerDetailModel;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.MyRatingBar;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;

public class BrokerDetailActivityFragment extends BaseFragment implements ResponseListener,
        XListView.IXListViewListener {
    private View mContentBrokerDetail;
    private XListView mListBrokerDetail;
    private LinearLayout mHeaderLayout;
    private ImageView ivAvator;
    private ImageView btnCall;
    private TextView tvEmpty;
    /**
     * Shared with mAdapter, so it is changed in place and followed by notifyDataSetChanged. It is
     * never reassigned, because the adapter would keep reading the old list.
     */
    private ArrayList<BrokerInfoRsp.BrokerInfo> list;
    private BrokerEvaluateAdapter mAdapter;
    private TextView tvName;
    private TextView tvBrokerDetailCompanyName;
    private TextView tvBrokerDetailFavoriteCarNum;
    private TextView tvBrokerDetailFavoriteCarNumLabel;
    private MyRatingBar rbEvaluation;
    private long brokerId;
    private BrokerDetailModel model;
    private ImageView ivRealAgent;
    private ImageView ivRealCompany;
    private ImageView ivRealName;
    private long robOrderId;
    /**
     * Holds the last detail result. It stays null until the first detail response succeeds, which
     * is why onClick checks it before use.
     */
    private BrokerInfoRsp.Data data;

    public BrokerDetailActivityFragment() {
        list = new ArrayList<BrokerInfoRsp.BrokerInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_broker_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentBrokerDetail = view.findViewById(R.id.content_broker_detail);
        // Without arguments both ids stay 0, and the model is still built and queried with those
        // zeros.
        Bundle args = getArguments();
        if (args != null) {
            brokerId = args.getLong("brokerId");
            robOrderId = args.getLong("robOrderId");
        }

        mListBrokerDetail = (XListView) view.findViewById(R.id.list_brokerDetail);
        mHeaderLayout = (LinearLayout) View.inflate(view.getContext(), R.layout.header_broker_detail,
                null);
        // The header becomes the first row of the list, so the evaluations appear below the
        // profile.
        mListBrokerDetail.addHeaderView(mHeaderLayout);
        mAdapter = new BrokerEvaluateAdapter(list);
        mListBrokerDetail.setAdapter(mAdapter);
        mListBrokerDetail.setXListViewListener(this, 0);
        // Only load-more can be pulled; setUpData later turns it on or off depending on whether
        // any evaluations arrived.
        mListBrokerDetail.setPullRefreshEnable(false);
        initHeader(mHeaderLayout);
        model = new BrokerDetailModel(brokerId, robOrderId, mListBrokerDetail);
        model.addResponseListener(this);
        model.getDetail();


    }

    private void initHeader(ViewGroup view) {
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        ivAvator = (ImageView) view.findViewById(R.id.iv_avator);
        ivAvator.setOnClickListener(this);
        tvName = (TextView) view.findViewById(R.id.name);
        ivRealAgent = (ImageView) view.findViewById(R.id.iv_real_agent);
        ivRealCompany = (ImageView) view.findViewById(R.id.iv_real_company);
        ivRealName = (ImageView) view.findViewById(R.id.iv_real_name);
        btnCall = (ImageView) view.findViewById(R.id.btn_call);
        btnCall.setOnClickListener(this);
        tvBrokerDetailCompanyName = (TextView) view
                .findViewById(R.id.tv_brokerDetail_CompanyName);
        tvBrokerDetailFavoriteCarNum = (TextView) view
                .findViewById(R.id.tv_brokerDetail_favoriteCarNum);
        tvBrokerDetailFavoriteCarNumLabel = (TextView) view
                .findViewById(R.id.tv_brokerDetail_favoriteCarNumLabel);
        rbEvaluation = (MyRatingBar) view.findViewById(R.id.rb_evaluation);


    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Any non-zero code counts as a failure: both indicators are stopped and the list and
        // header are left as they were.
        if (code != 0) {
            this.mListBrokerDetail.stopRefresh();
            this.mListBrokerDetail.stopLoadMore();
        } else {
            if (url.equals("broker/detail")) {
                // The type of datas[0] depends on the url, so this cast holds only for the detail
                // request.
                BrokerInfoRsp.Data data = (BrokerInfoRsp.Data) datas[0];
                setUpData(data);
                this.mListBrokerDetail.stopRefresh();
            } else {
                // any other response is a further page of evaluations
                this.mListBrokerDetail.stopLoadMore();
                ArrayList<BrokerInfoRsp.BrokerInfo> temp = (ArrayList<BrokerInfoRsp.BrokerInfo>) datas[0];
                // An empty page means there is nothing left to load, so load-more is switched off.
                // A non-empty page is appended and load-more stays available.
                if (temp.size() == 0){
                    this.mListBrokerDetail.setPullLoadEnable(false);
                }else {
                    list.addAll(temp);
                    mAdapter.notifyDataSetChanged();
                    this.mListBrokerDetail.setPullLoadEnable(true);
                }
            }
        }

    }

    private void setUpData(BrokerInfoRsp.Data data) {
        this.data = data;
        // Clearing first makes a repeated detail result replace the evaluations rather than add to
        // them. For example, 5 rows shown followed by a detail result with 3 evaluations leaves 3
        // rows.
        list.clear();
        list.addAll(data.evaluates);
        mAdapter.notifyDataSetChanged();
        // An empty evaluation list shows the empty hint and blocks load-more, since there is
        // nothing to page after.
        if (list.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            mListBrokerDetail.setPullLoadEnable(false);
        } else {
            tvEmpty.setVisibility(View.GONE);
            mListBrokerDetail.setPullLoadEnable(true);
        }
        ImageLoadHelper.loadCircle(data.headSmall, ivAvator, R.drawable.ic_avatar_me);
        LinearLayout layoutBrokerInfo = (LinearLayout) mHeaderLayout.findViewById(R.id.layout_broker_info);
        // A null configItem hides the divider. An empty but non-null list keeps the divider and
        // adds no items.
        if (data.configItem != null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < data.configItem.size(); i++) {
                View item = inflater.inflate(R.layout.item_broker_info, null);

                TextView valueTv = (TextView) item.findViewById(R.id.tv_value);
                TextView nameTv = (TextView) item.findViewById(R.id.tv_name);
                BrokerInfoRsp.ConfigItem configItem = data.configItem.get(i);
                // An empty name or value hides its view instead of showing a blank label.
                if (TextUtils.isEmpty(configItem.name)) {
                    nameTv.setVisibility(View.GONE);
                } else {
                    nameTv.setText(configItem.name);
                }

                if (TextUtils.isEmpty(configItem.value)) {
                    valueTv.setVisibility(View.GONE);
                } else {
                    valueTv.setText(configItem.value);
                }


                layoutBrokerInfo.addView(item);
                // The layout params exist only once addView has run, so this step must follow it.
                // Width 0 with weight 1 makes the items share the row equally, e.g. three items
                // each take a third.
                LinearLayout.LayoutParams
                        p = (LinearLayout.LayoutParams) item.getLayoutParams();
                p.weight = 1;
                p.width = 0;
                item.setLayoutParams(p);
            }
        } else {
            mHeaderLayout.findViewById(R.id.broker_info_divider).setVisibility(View.GONE);
        }

        ivRealAgent.setVisibility(data.joinAuth ? View.VISIBLE : View.GONE);
        ivRealCompany.setVisibility(data.companyLicenseAuth ? View.VISIBLE : View.GONE);
        ivRealName.setVisibility(data.realNameAuth ? View.VISIBLE : View.GONE);

        // An empty name leaves the text the layout already had.
        if (!TextUtils.isEmpty(data.name)) {
            tvName.setText(data.name);
        }
        tvBrokerDetailCompanyName.setText(data.companyName);
        // In the Broker app type the favourite-car label is hidden. Other app types fill in the
        // formatted favorVehicleNum and show the label.
        if (AppUtil.getCurrentAppType()== AppUtil.AppType.Broker)
            tvBrokerDetailFavoriteCarNumLabel.setVisibility(View.GONE);
        else {
            tvBrokerDetailFavoriteCarNum.setText(getString(R.string.fragment_brokerDetail_favoriteCarNumberFormat, data.favorVehicleNum));
            tvBrokerDetailFavoriteCarNumLabel.setVisibility(View.VISIBLE);
        }
        // The rating bar is made non-clickable so it only displays the star value.
        rbEvaluation.setClickable(false);
        rbEvaluation.setRating(data.star);
    }

    /**
     * Builds the fragment with both ids in its arguments, which onViewCreated reads back.
     */
    public static Fragment getInstance(long brokerId, long robOrderId) {
        BrokerDetailActivityFragment mFragment = new BrokerDetailActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("brokerId", brokerId);
        bundle.putLong("robOrderId", robOrderId);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onRefresh(int id) {
        // Load-more is re-enabled before reloading, and setUpData then decides again from the new
        // evaluation count.
        mListBrokerDetail.setPullLoadEnable(true);
        model.getDetail();
    }

    @Override
    public void onLoadMore(int id) {
        // The next page returns through the non-detail branch of onMessageResponse, which appends
        // it.
        model.getEvaluateList();

    }

    @Override
    public void onClick(View v) {
        // The viewer is opened with both the small and the full image. It opens only once data has
        // loaded and headSmall is non-empty.
        if (R.id.iv_avator == v.getId()) {
            if (data != null && !TextUtils.isEmpty(data.headSmall))
                ImageViewActivity.startActivity(mContext, data.headSmall, data.head);
        } else if (R.id.btn_call == v.getId()) {
            // Dialling happens only after the detail has loaded with a non-empty phone number.
            if (data != null && !TextUtils.isEmpty(data.phone))
                Tool.dial(mContext, data.phone);
        }
    }
}
