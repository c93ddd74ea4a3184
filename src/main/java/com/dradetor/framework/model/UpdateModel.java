/*
 * Checks a server for a newer build, asks the user to update, then follows a background download
 * through to installation. update() posts to the check URL. A reply flagged for upgrade stores its
 * data and shows the dialog. The dialog's positive button starts UpdateDownloadService and
 * registers this object on the default EventBus, so progress events reach onEventMainThread. Those
 * events drive a progress dialog, open the URL in a browser on failure and launch the installer
 * once a file path arrives. A forced update blocks cancelling and finishes the activity on refusal
 * or once the install starts.
 */
package com.dradetor.framework.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.UpgradeRsp;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.service.OnDownloadProgressChangedEvent;
import com.dradetor.framework.service.UpdateDownloadService;
import com.dradetor.framework.view.CommonDialog;

import de.greenrobot.event.EventBus;

public class UpdateModel implements CommonDialog.OnButtonClickListener {
    private static Object sLock = new Object();

    private String mCheckUpdateURL;

    public Activity mActivity;

    private CommonDialog mDialog;

    private ProgressDialog mProgressDialog;

    private UpgradeRsp.Data mUpdateInfo = null;

    private boolean mHasRegEvent = false;

    private boolean hasDismiss = false;

    public UpdateModel(Activity a) {
        this.mActivity = a;
    }

    /**
     * With no activity this returns null and sends no request. Otherwise the check is already in
     * flight on return, and mUpdateInfo stays null until the reply arrives.
     */
    public static UpdateModel update(Activity a, String checkUpdateURL) {
        if (a == null) {
            return null;
        }
        UpdateModel model = new UpdateModel(a);
        model.mCheckUpdateURL = checkUpdateURL;
        model.checkUpdateByServer();
        return model;
    }


    /**
     * 弹出升级Dialog CommonDialog
     * params necessary 是否强制升级
     */
    private void showUpdateDialog(boolean necessary) {
        Activity a = mActivity;
        if (a != null) {
            if (mDialog == null) {
                mDialog = new CommonDialog(mActivity);
            }
            String ok = a.getString(R.string.update_now);
            String cancel = "";
            if (necessary) {
                cancel = a.getString(R.string.update_exit);
            } else {
                cancel = a.getString(R.string.update_later);
            }
            // mUpdateInfo is already set here, because only the success callback calls this
            // method.
            String title = a.getString(R.string.update_title, mUpdateInfo.version);
            mDialog.setDisplay(title, mUpdateInfo.content, cancel, ok);
            mDialog.setOnButtonClickListener(this);
            // A forced update makes the dialog non-cancelable, so the user must choose update or
            // exit.
            mDialog.setCancelable(!necessary);
            mDialog.show();
        }
    }

    /**
     * Negative BtnClick 相当于更新取消 是强制升级的话函数直接关闭
     *
     * @see com.dradetor.framework.view.CommonDialog.OnButtonClickListener#onNegativeButtonClick()
     */
    @Override
    public void onNegativeButtonClick() {
        // Refusing a forced update closes the activity. Refusing an optional one does nothing more
        // here.
        if (mUpdateInfo.isForce && mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Positive BtnClick 调用升级的方法
     *
     * @see com.dradetor.framework.view.CommonDialog.OnButtonClickListener#onPositiveButtonClick()
     */
    @Override
    public void onPositiveButtonClick() {

        // With an empty download URL the positive button does nothing.
        if (!TextUtils.isEmpty(mUpdateInfo.upgradeUrl)) {
            startOrContinueDownloadService(true);
        }
    }

    private void startOrContinueDownloadService(boolean autoInstall) {
        Activity ctx = mActivity;
        if (ctx == null)
            return;
        String fileName;
        // A URL ending in .apk keeps its last path segment, so x/app-release.apk gives
        // app-release.apk. Otherwise the file is named after the version, so version V gives
        // V.apk.
        if (mUpdateInfo.upgradeUrl.endsWith(".apk")) {
            fileName = mUpdateInfo.upgradeUrl.substring(mUpdateInfo.upgradeUrl.lastIndexOf("/") + 1);
        } else {
            fileName = mUpdateInfo.version + ".apk";
        }

        Intent downloadIntent = new Intent(ctx, UpdateDownloadService.class);
        downloadIntent.setAction("startDownload");
        downloadIntent.putExtra("autoInstall", autoInstall);
        downloadIntent.putExtra("fileName", fileName);
        downloadIntent.putExtra("url", mUpdateInfo.upgradeUrl);
        ctx.startService(downloadIntent);
        // Registration comes right after the service starts, so the progress events that follow
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
        mHasRegEvent = true;
    }


    private synchronized void checkUpdateByServer() {
        Activity ctx = mActivity;
        if (ctx == null)
            return;
        BurroHttp.postWithParams(ctx, mCheckUpdateURL, null, new JsonHttpResponseHandler<UpgradeRsp>(ctx, false) {
            @Override
            protected void onSuccess(String url, UpgradeRsp bean) {
                if (bean != null && bean.data != null) {
                    mUpdateInfo = bean.data;
                    if (mUpdateInfo.isUpgrade) {
                        showUpdateDialog(mUpdateInfo.isForce);
                        return;
                    }
                }
                EventBus.getDefault().unregister(this);
            }

            @Override
            public void onFailure(String url) {
            }
        });

    }


    /**
     * Event 判断升级情况 Eg.下载中 下载完成（安装） 下载失败
     */
    public void onEventMainThread(OnDownloadProgressChangedEvent event) {
        Activity ctx = mActivity;
        // An event that arrives before any update data exists, or after the activity reference is
        // gone, is ignored.
        if (mUpdateInfo == null || ctx == null)
            return;

        final int progress = event.getProgress();
        final int total = event.getTotal();

        // hasDismiss becomes true once a forced install has begun, and after that every later
        // event is ignored.
        if (!hasDismiss) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(ctx);
                if (Build.VERSION.SDK_INT >= 11) {
                    // The format shows megabytes, matching the values divided by 1024 twice below.
                    mProgressDialog.setProgressNumberFormat("%d M / %d M");
                }
            }
            if (mUpdateInfo != null) {
                mProgressDialog.setCancelable(!mUpdateInfo.isForce);
            }
            mProgressDialog.setIndeterminate(false);// 设置进度条是否不明确
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的样式

            // 如果ProgressDialog没有显示出来，需要显示
            if (!mProgressDialog.isShowing()) {
                // show() is posted to the UI thread.
                ctx.runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressDialog.show();// 显示进度条
                    }
                });
            }


            // 下载失败时，改用浏览器打开下载地址
            if (progress == total && progress == -2) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateInfo.upgradeUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                // 如果下完
                if (total > 0 && total <= progress) {
                    // 判定是非强制升级 非强制升级下载完毕后 dismiss掉 progressdialog
                    // 是强制的不处理
                    if (!mUpdateInfo.isForce) {
                        mProgressDialog.dismiss();// 关闭ProgressDialog
                    }
                }

                // Progress 0 and completed downloads are skipped. For example, 15728640 of
                // 52428800 bytes shows 15 M / 50 M. On API levels below 11 the same values become
                // 30 of 100.
                if (progress < total && progress != 0) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        mProgressDialog.setProgressNumberFormat("%d M / %d M");
                        mProgressDialog.setProgress(progress / 1024 / 1024);
                        mProgressDialog.setMax(total / 1024 / 1024);
                    } else {
                        mProgressDialog.setProgress(progress * 100 / total);
                        mProgressDialog.setMax(100);
                    }
                }

                // A non-null path marks a finished file. The bar is forced to full, the installer
                // is launched and this object unregisters so no further events arrive.
                if (event.getPath() != null) {
                    mProgressDialog.setProgress(100);
                    mProgressDialog.setMax(100);
                    startInstall(event.getPath());
                    EventBus.getDefault().unregister(this);
                    // For a forced update the activity finishes only after the installer has been
                    // started.
                    if (mUpdateInfo.isForce) {
                        mProgressDialog.dismiss();
                        hasDismiss = true;
                        ctx.finish();
                    }
                }
            }
        }
    }

    /**
     * 安装函数
     */
    private void startInstall(Uri fileUri) {
        Activity ctx = mActivity;
        if (fileUri != null && mActivity != null && ctx != null) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // The Android package MIME type routes this intent to the package installer.
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(installIntent);
        }
    }

}
