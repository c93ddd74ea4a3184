package com.dradetor.burro_driver.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.ContactsListAdapter;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.ContactsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友的快速通道：从手机通讯录中选择联系人，批量推荐给司机/货主
 * extra "is_driver"：true 推荐给司机，false 推荐给货主
 */
public class ContactsListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_CONTACTS = 11;

    private ListView contactsLV;
    private TextView emptyTV;
    private Button recommendBtn;

    private ContactsListAdapter mAdapter;
    private List<String[]> contactsList = new ArrayList<String[]>();
    // 选中状态
    private SparseBooleanArray contactsSelectFlag = new SparseBooleanArray();

    private boolean isDriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);

        isDriver = getIntent().getBooleanExtra("is_driver", false);

        ((TextView) findViewById(R.id.title)).setText(isDriver ? R.string.recommend_to_driver
                : R.string.recommend_to_goods_owner);
        contactsLV = (ListView) findViewById(R.id.contacts_list);
        emptyTV = (TextView) findViewById(R.id.tv_contacts_empty);
        recommendBtn = (Button) findViewById(R.id.btn_recommend_contacts);
        findViewById(R.id.btn_back).setOnClickListener(this);
        recommendBtn.setOnClickListener(this);

        mAdapter = new ContactsListAdapter(mContext, contactsList);
        mAdapter.setSelectFlag(contactsSelectFlag);
        contactsLV.setAdapter(mAdapter);
        contactsLV.setOnItemClickListener(this);
        updateRecommendButton();

        showContacts();
    }

    private void showContacts() {
        // 读取联系人需要动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
            return;
        }
        new LoadContactsTask().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            // Exactly one permission was requested, so one granted result is required. A denial or
            // an empty (cancelled) result shows the empty view.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadContactsTask().execute();
            } else {
                Toast.makeText(mContext, R.string.tip_read_contacts_permission, Toast.LENGTH_SHORT).show();
                showEmpty();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private class LoadContactsTask extends AsyncTask<Void, Void, List<String[]>> {
        @Override
        protected List<String[]> doInBackground(Void... params) {
            return ContactsUtils.readContacts(getApplicationContext());
        }

        @Override
        protected void onPostExecute(List<String[]> result) {
            // The task can finish after the user has left, so views are not touched then.
            if (isFinishing()) {
                return;
            }
            contactsList.clear();
            if (result != null) {
                contactsList.addAll(result);
            }
            // Selection is keyed by list position and must be cleared whenever the list is
            // replaced.
            contactsSelectFlag.clear();
            mAdapter.notifyDataSetChanged();
            updateRecommendButton();
            showEmpty();
        }
    }

    private void showEmpty() {
        emptyTV.setVisibility(contactsList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignore positions outside contactsList.
        if (position < 0 || position >= contactsList.size()) {
            return;
        }
        // get() defaults to false, so the first click on a row selects it.
        contactsSelectFlag.put(position, !contactsSelectFlag.get(position));
        mAdapter.notifyDataSetChanged();
        updateRecommendButton();
    }

    private List<String> getSelectedPhones() {
        List<String> phones = new ArrayList<String>();
        for (int i = 0; i < contactsList.size(); i++) {
            if (contactsSelectFlag.get(i)) {
                // Index 1 of each contact array is taken as the phone number.
                phones.add(contactsList.get(i)[1]);
            }
        }
        return phones;
    }

    private void updateRecommendButton() {
        // The count is recomputed by scanning every row. The button is disabled at zero.
        int count = getSelectedPhones().size();
        recommendBtn.setEnabled(count > 0);
        recommendBtn.setText(getString(R.string.recommend_contacts_count, count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_recommend_contacts:
                recommend();
                break;
            default:
                break;
        }
    }

    private void recommend() {
        List<String> phones = getSelectedPhones();
        if (phones.isEmpty()) {
            Toast.makeText(mContext, R.string.please_select_contacts, Toast.LENGTH_SHORT).show();
            return;
        }
        MobileApi.recommendContacts(mContext, phones, isDriver, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            protected void onSuccess(String rawJsonData, BaseResponse bean) {
                super.onSuccess(rawJsonData, bean);
                if (isResultOK(bean)) {
                    Toast.makeText(mContext, R.string.recommend_success, Toast.LENGTH_SHORT).show();
                    // The screen closes only on success. Otherwise the selection stays for a
                    // retry.
                    finish();
                }
            }
        });
    }
}
