package com.dradetor.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.statistic.ActionUtilsBase;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.LogUtil;

/**
 * Fragment基类：mContext/context 指向宿主Activity，点击事件登记、行为日志、来源页面判断，
 * 以及support-v4 19.1.0的Fragment还没有的 getContext() 和运行时权限申请。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    protected Context context;

    /**
     * This is the support-library attach callback. mContext and context stay null until it runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        context = activity;
    }

    /**
     * 宿主Activity（未关联时为null）
     */
    public Context getContext() {
        // Returns null before attach and after detach, so callers must check.
        return getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        // This marks the fragment's own class. markFrom() never overwrites, so the mark survives
        // the host activity's own startActivityForResult().
        BaseActivity.markFrom(intent, getClass());
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        BaseActivity.markFrom(intent, getClass());
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 宿主页面是否由指定页面（Activity或Fragment）打开
     */
    public boolean from(Class<?> clazz) {
        Activity activity = getActivity();
        // Pages hosted by a BaseActivity use its check. Other hosts get the same name comparison
        // inline, and a detached fragment returns false.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).from(clazz);
        }
        Intent intent = activity != null ? activity.getIntent() : null;
        return clazz != null && intent != null
                && clazz.getName().equals(intent.getStringExtra(BaseActivity.EXTRA_FROM_PAGE));
    }

    /**
     * 给root中的多个控件设置点击监听（本Fragment）
     */
    protected void addViewClick(View root, int... ids) {
        // A null root or ids does nothing. Missing ids are logged and skipped.
        if (root == null || ids == null) {
            return;
        }
        for (int id : ids) {
            View view = root.findViewById(id);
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
     * 宿主Activity把返回键交给当前显示的Fragment处理，默认关闭宿主页面
     */
    public void onBackPressed() {
        // Only runs if the host forwards the back key to the fragment. The default closes the
        // whole host page, not just this fragment.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void addAction(String action) {
        // Dropped silently when no actionUtil is available.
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
     * 统计点击事件
     */
    protected void trackClick(String eventId) {
        // Recorded with operation "click" and no meta.
        addAction(eventId, "click", null);
    }

    /**
     * 统计事件
     *
     * @param params 事件参数，字符串原样作为meta，其它对象转成json
     */
    protected void trackEvent(String eventId, String operation, Object params) {
        // Same rule as BaseActivity.toMeta: a String is used unchanged, and other objects become
        // Gson JSON.
        String meta = null;
        if (params instanceof String) {
            meta = (String) params;
        } else if (params != null) {
            meta = GsonHelper.getGson().toJson(params);
        }
        addAction(eventId, operation, meta);
    }

    private static ActionUtilsBase getActionUtil() {
        FrameworkApp app = FrameworkApp.getInstance();
        return app != null ? app.actionUtil : null;
    }

    /**
     * 申请运行时权限，结果回调 {@link #onRequestPermissionsResult(int, String[], int[])}
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        Activity activity = getActivity();
        // Only a BaseActivity host routes the result back to this fragment's
        // onRequestPermissionsResult(). With another host, the result goes to that activity's
        // callback instead. When detached, nothing is requested and no callback comes.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).requestPermissionsFromFragment(this, permissions, requestCode);
        } else if (activity != null) {
            activity.requestPermissions(permissions, requestCode);
        } else {
            LogUtil.w(TAG, "requestPermissions: fragment not attached");
        }
    }

    /**
     * 权限申请结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
