package com.dradetor.burro_driver.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.protobuf.DriverResponse;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 设置页检查更新：有新版本时提示下载，否则提示已是最新版本
 */
class CheckUpdateCallback extends AbstractResponseHandler {

    private final SettingActivity activity;

    CheckUpdateCallback(SettingActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        DriverResponse.CheckUpdateRsp rsp;
        try {
            // A parse failure goes through onFailure and returns, so no toast or dialog is shown.
            rsp = DriverResponse.CheckUpdateRsp.parseFrom(response);
        } catch (InvalidProtocolBufferException e) {
            onFailure("parse error");
            return;
        }
        // A missing update flag, an empty version, or a version equal to the installed one counts
        // as up to date. A server that reports the current version therefore never offers a
        // download.
        if (!rsp.getHasUpdate() || TextUtils.isEmpty(rsp.getVersion())
                || rsp.getVersion().equals(AppUtil.getAppVersionName())) {
            Toast.makeText(activity, R.string.no_update, Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured for the click listener. With an empty URL the download button only dismisses
        // the dialog.
        final String url = rsp.getUrl();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.version_update_tip)
                .setMessage(activity.getString(R.string.find_update, rsp.getVersion()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(url)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                }).show();
    }
}
