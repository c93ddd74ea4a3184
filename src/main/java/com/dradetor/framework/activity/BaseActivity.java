package com.dradetor.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.statistic.ActionUtilsBase;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.MyProgressDialog;

/**
 * Activity基类：
 * <ul>
 * <li>mContext/context 指向自身；</li>
 * <li>启动其它页面时在Intent中记下来源页面的类名，目标页面用 {@link #from(Class)} 判断从哪里打开；</li>
 * <li>加载对话框、点击事件登记、行为日志；</li>
 * <li>页面销毁时取消进行中的网络请求（hasToCancelRequest为false时不取消）。</li>
 * </ul>
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** Intent中记录来源页面类名的key */
    public static final String EXTRA_FROM_PAGE = "com.dradetor.framework.extra.FROM_PAGE";

    /**
     * Simple name of the runtime subclass, so log lines show the concrete page rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    protected Context context;

    protected MyProgressDialog loadingDialog;

    /** 页面销毁时是否取消网络请求 */
    protected boolean hasToCancelRequest = true;

    /** 由Fragment发起的权限请求：requestCode -> fragment */
    private final SparseArray<BaseFragment> permissionRequests = new SparseArray<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
    }

    /**
     * The dialog is dismissed before super.onDestroy(), while the window still exists. Set
     * hasToCancelRequest to false before this runs if requests must outlive the page.
     */
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (hasToCancelRequest) {
            BurroHttp.cancelRequest(this);
        }
        super.onDestroy();
    }

    /**
     * On Activity, startActivity() also ends up here, so every launch from this page carries the
     * source mark.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        markFrom(intent, getClass());
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 在Intent中记下来源页面，已记录时不覆盖（例如由Fragment发起时记录的是Fragment）
     */
    public static void markFrom(Intent intent, Class<?> fromClass) {
        // A null intent or class is ignored. An existing mark is kept, so a launch started by a
        // fragment keeps the fragment's name even when it passes back through the activity.
        if (intent != null && fromClass != null && !intent.hasExtra(EXTRA_FROM_PAGE)) {
            intent.putExtra(EXTRA_FROM_PAGE, fromClass.getName());
        }
    }

    /**
     * 当前页面是否由指定页面（Activity或Fragment）打开
     */
    public boolean from(Class<?> clazz) {
        // Compares full class names. This returns false for a null class or when the page was
        // opened without a mark.
        Intent intent = getIntent();
        return clazz != null && intent != null
                && clazz.getName().equals(intent.getStringExtra(EXTRA_FROM_PAGE));
    }

    public void showLoadingDialog() {
        // The dialog is created once and reused. It is not shown on a finishing page, and
        // isShowing() stops a second show() from stacking.
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this, getString(R.string.hold_on));
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // A dismiss failure is only logged, so onDestroy() still goes on to cancel requests.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.e(TAG, "dismiss loading dialog failed: " + e.getMessage());
            }
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * 给页面上的多个控件设置点击监听（本页面）
     */
    protected void addViewClick(int... ids) {
        // Every found view reports to onClick(), which does nothing until a subclass overrides it.
        // Missing ids are logged and skipped.
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            } else {
                LogUtil.w(TAG, "addViewClick: view not found, id=" + id);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The event is dropped silently when there is no app instance or it has no actionUtil.
     */
    public void addAction(String action) {
        ActionUtilsBase actionUtil = getActionUtil();
        if (actionUtil != null) {
            actionUtil.addAction(action);
        }
    }

    public void addAction(String action, String operation, String meta) {
        ActionUtilsBase actionUtil = getActionUtil();
        if (actionUtil != null) {
            actionUtil.addAction(action, operation, meta);
        }
    }

    /**
     * 统计事件（点击）
     */
    protected void onStatEvent(String eventId) {
        addAction(eventId);
    }

    /**
     * 统计事件
     *
     * @param params 事件参数，字符串原样作为meta，其它对象转成json
     */
    protected void recordEvent(String event, String operation, Object params) {
        addAction(event, operation, toMeta(params));
    }

    /**
     * Null gives a null meta, and a String is used unchanged. Anything else goes through Gson. For
     * example, "abc" stays abc, while a map {k=1} becomes {"k":1}.
     */
    static String toMeta(Object params) {
        if (params == null) {
            return null;
        }
        if (params instanceof String) {
            return (String) params;
        }
        return GsonHelper.getGson().toJson(params);
    }

    private static ActionUtilsBase getActionUtil() {
        FrameworkApp app = FrameworkApp.getInstance();
        return app != null ? app.actionUtil : null;
    }

    /**
     * Fragment通过宿主Activity申请权限，结果回调给该Fragment
     */
    public void requestPermissionsFromFragment(BaseFragment fragment, String[] permissions, int requestCode) {
        // One fragment per request code: reusing a code before its result arrives replaces the
        // earlier fragment.
        permissionRequests.put(requestCode, fragment);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first so the normal dispatch still happens. Only codes registered through
        // requestPermissionsFromFragment are forwarded, and each entry is removed once delivered.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment fragment = permissionRequests.get(requestCode);
        if (fragment != null) {
            permissionRequests.remove(requestCode);
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
