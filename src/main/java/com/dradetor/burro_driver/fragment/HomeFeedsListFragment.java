/*
 * Shows the community feed list with a header that lets a logged-in driver report their truck as
 * empty or cancel that report. The header is inflated once in onCreate and added to the list in
 * initAdapter. Its state is fetched from the server in onCreate, onResume and after a login event,
 * and it is switched directly when an "empty truck reported" event arrives. Feed-post events
 * reload the list and, the first time only, call regKPQ with the community user id. goToUmengBBS
 * logs into the community SDK when needed before opening the intended screen.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ReportEmptyTruckActivity;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LogUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.fragments.AllFeedsFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFeedsListFragment extends AllFeedsFragment implements View.OnClickListener {
    /**
     * Header holding the report text and the cancel layout; only one of the two is visible at a
     * time, and getEmptyList and the event handler switch between them.
     */
    View headerView;
    private TextView mReportTextView;
    private ImageView mCancelBtn;
    private RelativeLayout mCancelLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating here fills the header fields before getEmptyTruckData and initAdapter use
        // them.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_report_empty_truck_cancel, null);
        mReportTextView = (TextView) headerView.findViewById(R.id.home_page_empty_truck_text_view);
        mCancelLayout = (RelativeLayout) headerView.findViewById(R.id.cancel_empty_report_layout);
        mCancelBtn = (ImageView) headerView.findViewById(R.id.home_page_empty_truck_iv_cancel_btn);

        // onResume also calls this, so the first display of the fragment sends the state request
        // twice.
        getEmptyTruckData();

    }

    /**
     * When not logged in, the whole header becomes a click target that runs loginValidate and
     * loads the state only if that returns true; this listener stays on the header after a later
     * login.
     */
    private void getEmptyTruckData() {
        if (FrameworkApp.getInstance().accountHelper.isLogin(getActivity())) {
            getEmptyList();
        } else {
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean boo = FrameworkApp.getInstance().accountHelper.loginValidate(getActivity());
                    if (boo)
                        getEmptyList();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getEmptyTruckData();
    }

    /**
     * Decides which header control to show from the server's list of current reports, and wires
     * the matching click handler each time.
     */
    private void getEmptyList() {
        // 获取空车上报状态
        MobileApi.getReportEmptyTruckState(getActivity(), new JsonHttpResponseHandler<BaseResponse>(getActivity(), false) {
            @Override
            protected void onSuccess(String json, final BaseResponse bean) {
                super.onSuccess(json, bean);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The reports sit under data.data; a missing object here throws inside the try
                    // and is only logged, so the header keeps whatever it showed before.
                    JSONObject jsonObject1 = (JSONObject) jsonObject.opt("data");
                    JSONArray jsonArray = (JSONArray) jsonObject1.opt("data");
                    // For example {"data":{"data":[{...}]}} shows the cancel button, while
                    // {"data":{"data":[]}} or a null array shows the report button.
                    if (null != jsonArray && jsonArray.length() != 0) {
                        if (mReportTextView != null) {
                            mReportTextView.setVisibility(View.GONE);
                            mCancelLayout.setVisibility(View.VISIBLE);

                            mCancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only a reply with code 0 switches the header back to the
                                    // report button; any other code leaves the cancel button in
                                    // place.
                                    MobileApi.cancelReportEmptyTruck(mContext, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                                        @Override
                                        protected void onSuccess(String json, BaseResponse bean) {
                                            super.onSuccess(json, bean);
                                            if (bean.code == 0) {
                                                mReportTextView.setVisibility(View.VISIBLE);
                                                mCancelLayout.setVisibility(View.GONE);
                                                mReportTextView.setText(R.string.empty_truck_report_button);
                                                // The report button checks login again on every tap,
                                                // because the session may have ended since the
                                                // header was built, and opens
                                                // ReportEmptyTruckActivity only when loginValidate
                                                // returns true.
                                                mReportTextView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        boolean boo = FrameworkApp.getInstance().accountHelper.loginValidate(getActivity());
                                                        if (boo) {
                                                            Intent intent = new Intent(getActivity(), ReportEmptyTruckActivity.class);
                                                            getActivity().startActivity(intent);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // No current report, so the cancel layout is hidden and the report button
                        // is shown and wired.
                        if (mReportTextView != null) {
                            mCancelLayout.setVisibility(View.GONE);
                            mReportTextView.setVisibility(View.VISIBLE);
                            mReportTextView.setText(R.string.empty_truck_report_button);
                            mReportTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean boo = FrameworkApp.getInstance().accountHelper.loginValidate(getActivity());
                                    if (boo) {
                                        Intent intent = new Intent(getActivity(), ReportEmptyTruckActivity.class);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Parsing and view errors end here and are only logged, with no retry.
                    LogUtil.i("*************** e = " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles string events: feed posts, login success and a finished empty-truck report.
     */
    @Override
    public void onEventMainThread(String event) {
        if ("feed_post_success".equals(event)
                || "feed_post_update".equals(event)) {
            // A new or updated post reloads the feed from the server.
            mPresenter.loadDataFromServer();

            // The stored flag limits regKPQ to users not yet marked as registered; the flag is set
            // only after a successful reply in regKPQ.
            boolean isRegKPQ = UserDataHelper.getUserIsRegKPQ(getActivity());
            if (!isRegKPQ) {
                CommUser user = CommonUtils.getLoginUser(getActivity());
                regKPQ(user.id);
            }
        } else if ("login.success".equals(event)) {
            // After login the header state is fetched again, so a report made before the login is
            // shown.
            getEmptyTruckData();
        } else if ("report_empty_truck_button_update".equals(event)) {
            // The report screen has just succeeded, so the cancel button is shown without asking
            // the server, and its click handler is built the same way as in getEmptyList.
            mReportTextView.setVisibility(View.GONE);
            mCancelLayout.setVisibility(View.VISIBLE);
            mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileApi.cancelReportEmptyTruck(getActivity(), new JsonHttpResponseHandler<BaseResponse>(getActivity(), true) {
                        @Override
                        protected void onSuccess(String json, BaseResponse bean) {
                            super.onSuccess(json, bean);
                            // The cancel reply is logged before its code is checked.
                            LogUtil.i("************************ cancelReportEmptyTruck json = " + json);
                            if (bean.code == 0) {
                                mReportTextView.setVisibility(View.VISIBLE);
                                mCancelLayout.setVisibility(View.GONE);
                                mReportTextView.setText(R.string.empty_truck_report_button);
                                mReportTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        boolean boo = FrameworkApp.getInstance().accountHelper.loginValidate(getActivity());
                                        if (boo) {
                                            Intent intent = new Intent(getActivity(), ReportEmptyTruckActivity.class);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void initAdapter() {
        // The header is added before the superclass's adapter setup runs.
        mFeedsListView.addHeaderView(headerView);
        super.initAdapter();
    }

    @Override
    protected void initRefreshView() {
        super.initRefreshView();
    }

    /**
     * add onclick listener to view
     */
    protected void addViewClick(View rootView, int... idStrings) {
        if (idStrings != null && idStrings.length > 0) {
            for (int i = 0; i < idStrings.length; i++) {
                rootView.findViewById(idStrings[i]).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No ids have cases yet, so every click reaches the default branch and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 已登录应用但未登录社区时，先登录社区再进入BBS，否则直接跳转至BBS
     */
    public void goToUmengBBS(Intent intent) {
        // Logs into the community first only when the app session exists and the community session
        // does not. If the app is not logged in, or both sessions exist, the intent starts at
        // once.
        boolean canLogin = FrameworkApp.getInstance().accountHelper.isLogin(getActivity());

        CommunitySDK commSDK = CommunityFactory.getCommSDK(getActivity());
        boolean isUmLogin = commSDK.isLogined(getActivity());

        if (canLogin && !isUmLogin) {
            String realName = UserDataHelper.getUserRealName(getActivity());
            String avatar = UserDataHelper.getUserIcon(getActivity());
            doLoginUmengComm(realName, avatar, intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Starts the community SDK login; the intent is opened only from the completion callback.
     */
    private void doLoginUmengComm(String userName, String avatar, final Intent intent) {
        CommunitySDK commSDK = CommunityFactory.getCommSDK(getActivity());
        CommUser user = new CommUser();
        long userId = BurroApplication.getInstance().accountHelper.getUserId(getActivity());
        // The numeric app user id becomes a string, for example 1024 becomes "1024".
        user.id = userId + "";
        user.iconUrl = avatar;
        user.gender = CommUser.Gender.MALE;

        commSDK.login(getActivity(), new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int i, CommUser commUser) {
                LogUtil.i("******************** umengComm login = " + commUser.id);
                // A non-empty community id is sent to regKPQ on every login here, whatever the
                // stored flag says.
                if (!TextUtils.isEmpty(commUser.id)) {
                    regKPQ(commUser.id);
                }
                CommunitySDK commSDK = CommunityFactory.getCommSDK
                        (getActivity());
                LogUtil.i("******************** umengComm login = " + commSDK.isLogined
                        (getActivity()));
                // Both sessions are checked again after the callback, so the intent starts only
                // when the app and community logins both hold; otherwise nothing opens.
                if (FrameworkApp.getInstance().accountHelper
                        .isLogin
                                (getActivity())
                        && commSDK
                        .isLogined(getActivity())) {
                    startActivity(intent);
                }
            }
        });
    }

    private void regKPQ(String userId) {
        // Registers the given community user id with the backend.
        MobileApi.regKPQ(getActivity(), userId, new JsonHttpResponseHandler<BaseResponse>(getActivity(), false) {

            @Override
            protected void onSuccess(String json, BaseResponse bean) {
                super.onSuccess(json, bean);
                // Codes 0 and 2004 are both treated as registered and set the flag; any other code
                // or a null bean leaves it unset, so the next feed post tries again.
                if (null != bean && (bean.code == 0 || bean.code == 2004)) {
                    UserDataHelper.storeUserIsRegKPQ(mContext, true);
                }
            }
        });
    }
}
