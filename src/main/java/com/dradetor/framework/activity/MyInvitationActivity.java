/*
 * Shows the user's invitation code, points and the names of invited users. init shows a loading
 * dialog and starts an AsyncTask whose background step issues the invitation request. On an OK
 * response, setByResult fills the two text views and turns each invited entry into a one-key map
 * that the SimpleAdapter binds to tv_user_name. The dialog is dismissed in the request's onFinish
 * and again in setByResult's UI-thread runnable.
 */
package com.dradetor.framework.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.UserInvitationInfo;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的邀请
 */
public class MyInvitationActivity extends BaseActivity {

    private TextView tvMyCode;
    private TextView tvMyPoints;
    private ListView listView;
    /**
     * Backing list of the SimpleAdapter; each entry maps USER_NAME to one invited name.
     */
    private ArrayList list = new ArrayList<Map<String, String>>();
    private SimpleAdapter mySimpleAdapter;
    /**
     * Key shared by the row maps and the adapter's from array, so both must use the same value.
     */
    private static final String USER_NAME = "username";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation);

        tvMyCode = (TextView) findViewById(R.id.tv_my_code);
        tvMyPoints = (TextView) findViewById(R.id.tv_my_points);
        listView = (ListView) findViewById(R.id.list);

        mySimpleAdapter = new SimpleAdapter(mContext, list, R.layout.item_my_invite, new String[] { USER_NAME },
                new int[] { R.id.tv_user_name });
        listView.setAdapter(mySimpleAdapter);

        init();
    }

    private void init() {
        showLoadingDialog();
        AsyncTask<Context, Void, Integer> asyncTask = new AsyncTask<Context, Void, Integer>() {
            @Override
            protected Integer doInBackground(final Context... params) {
                CommonRequest.getInvitationInfo(mContext, new JsonHttpResponseHandler<UserInvitationInfo>(mContext, false) {
                    @Override
                    protected void onSuccess(final String json, final UserInvitationInfo bean) {
                        if (isResultOK(bean)) {
                            setByResult(bean);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
                return 1;
            }

        };
        asyncTask.execute(mContext);
    }

    private void setByResult(final UserInvitationInfo bean) {
        tvMyCode.setText(bean.codeInfo.code);
        tvMyPoints.setText(bean.codeInfo.score);

        // Rows are built in a separate list and added to the adapter's list on the UI thread right
        // before notifyDataSetChanged.
        final ArrayList tempList = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        for (UserInvitationInfo.UserInvitationListInfo info : bean.invitationList) {
            // Capacity 1, since each map holds just the name.
            map = new HashMap<String, String>(1);
            map.put(USER_NAME, info.invitedName);
            tempList.add(map);
        }

        list.clear();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingDialog.dismiss();
                list.addAll(tempList);
                mySimpleAdapter.notifyDataSetChanged();
            }

        });
    }
}
