/*
 * Sends a contact request to one user. onCreate reads the target's uid and name from the intent
 * and pre-fills the message with a hint followed by the name. The title bar's OK button posts the
 * message through addContacts. Every outcome shows a toast and closes the screen, and RESULT_OK is
 * set only when the server accepts.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.view.DeletableEditText;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.framework.view.ToastView;

public class ContactsApplyActivity extends BaseActivity {
    private DeletableEditText mApplyMessageDt;
    private long mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_apply);

        TitleBarView mtitleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        mtitleBarView.setTitle(getString(R.string.contacts_apply));
        mtitleBarView.setOnBackClickListener(this);
        mtitleBarView.setOKViewText(getString(R.string.send));
        mtitleBarView.setOKVisiable(true);
        mtitleBarView.setOnOKClickListener(this);

        mApplyMessageDt = (DeletableEditText) findViewById(R.id.dt_apply_message);

        Intent intent = getIntent();
        // -1 is the value used when the extra is missing, and any negative uid makes onCreate call
        // finish.
        mUid = intent.getLongExtra("ContactsApply_userid", -1);
        if (mUid < 0) {
            finish();
        }
        String name = intent.getStringExtra("ContactsApply_user_name");
        String tip = getString(R.string.contacts_apply_hint);
        // A null or empty name leaves the hint on its own.
        if (!TextUtils.isEmpty(name)) {
            tip += name;
        }
        mApplyMessageDt.setText(tip);
        // Puts the cursor after the pre-filled text, so typing continues from its end.
        mApplyMessageDt.getEdit().setSelection(tip.length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        //发送
        if (id == R.id.tv_commmon_titlebar_ok) {
            addContacts(mUid);
        } else if (id == R.id.iv_commmon_titlebar_back) {
            finish();
        }
    }

    private void addContacts(long uid) {

        // Sends the message exactly as it stands in the field, edited or not, for the uid read in
        // onCreate.
        CommonRequest.addContacts(mContext, uid, mApplyMessageDt.getText(), new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            protected void onSuccess(String str, BaseResponse response) {
                super.onSuccess(str, response);
                if (isResultOK(response)) {
                    ToastView.makeText(mContext, R.string.contacts_apply_success, Toast.LENGTH_SHORT).show();
                    ContactsApplyActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastView.makeText(mContext, R.string.contacts_apply_failed, Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                ToastView.makeText(mContext, R.string.contacts_apply_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Starts the screen for a result, and the caller receives RESULT_OK under requestCode once the
     * request succeeds.
     */
    public static void start(BaseActivity activity, long uid, String name, int requestCode) {
        Intent intent = new Intent(activity, ContactsApplyActivity.class);
        intent.putExtra("ContactsApply_userid", uid);
        intent.putExtra("ContactsApply_user_name", name);
        activity.startActivityForResult(intent, requestCode);
    }
}
