package com.dradetor.framework.model;

import android.content.Context;
import android.os.AsyncTask;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.LJContactListItem;
import com.dradetor.framework.event.StatisEvent;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.ContactsUtils;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.ObjectByteConvertUtil;
import com.dradetor.framework.utils.PrefHelper;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 读取手机通讯录：保存到偏好"phone_contacts_list"，上传到服务端，
 * 计算出不在罗计联系人中的手机联系人（"phone_contacts_list_without_lj_contacts"），
 * 完成后通过EventBus发出 {@link StatisEvent#ReadPhoneContacts}。
 */
public class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<String[]>> {
    private static final String TAG = "LoadContactsTask";

    private final Context mContext;
    private final boolean hasPermission;

    /**
     * @param context       上下文
     * @param hasPermission 是否已获得读取通讯录的权限，没有时只使用上次保存的通讯录
     */
    public LoadContactsTask(Context context, boolean hasPermission) {
        this.mContext = context.getApplicationContext();
        this.hasPermission = hasPermission;
    }

    @Override
    protected ArrayList<String[]> doInBackground(Void... params) {
        if (!hasPermission) {
            return null;
        }
        try {
            ArrayList<String[]> contacts = ContactsUtils.readContacts(mContext);
            PrefHelper.getInstance(mContext).storePref("phone_contacts_list",
                    ObjectByteConvertUtil.object2String(contacts));
            storeWithoutLJContacts();
            return contacts;
        } catch (Exception e) {
            LogUtil.e(TAG, "read contacts failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String[]> contacts) {
        if (contacts == null) {
            storeWithoutLJContacts();
        } else if (!contacts.isEmpty()) {
            CommonRequest.uploadPhoneContacts(mContext, contacts,
                    new JsonHttpResponseHandler<BaseResponse>(mContext, false) {
                        @Override
                        protected void onSuccess(String json, BaseResponse bean) {
                            if (isResultOkWithNoToast(bean)) {
                                PrefHelper.getInstance(mContext).storePref("has_update_contacts", true);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            LogUtil.e(TAG, "upload contacts failed: " + error);
                        }
                    });
        }
        EventBus.getDefault().post(StatisEvent.ReadPhoneContacts);
    }

    @SuppressWarnings("unchecked")
    private void storeWithoutLJContacts() {
        ArrayList<LJContactListItem> ljContacts = null;
        Object obj = ObjectByteConvertUtil.string2Object(
                PrefHelper.getInstance(mContext).getString("lg_contacts_list", ""));
        if (obj instanceof ArrayList) {
            ljContacts = (ArrayList<LJContactListItem>) obj;
        }
        ContactsUtils.storePhoneContactsListWithoutLJContacts(mContext, ljContacts);
    }
}
