// Stand-in for the load-more footer of Maxwin's XListView (outside code, not served by any registry): built in code
// (progress and hint text); its bottom margin follows the pull-up, and it can be hidden.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XListViewFooter extends LinearLayout {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    static final String HINT_NORMAL = "查看更多";
    static final String HINT_READY = "松开载入更多";
    static final String HINT_LOADING = "正在加载...";

    private LinearLayout mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;
    private int mState = STATE_NORMAL;
    private boolean mHidden;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(HORIZONTAL);
        mContentView.setGravity(Gravity.CENTER);
        int pad = dp(10);
        mContentView.setPadding(pad, pad, pad, pad);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        LayoutParams progressLp = new LayoutParams(dp(24), dp(24));
        progressLp.rightMargin = dp(8);
        mContentView.addView(mProgressBar, progressLp);

        mHintView = new TextView(context);
        mHintView.setText(HINT_NORMAL);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentView.addView(mHintView);
    }

    public void setState(int state) {
        mState = state;
        mHintView.setVisibility(VISIBLE);
        if (state == STATE_READY) {
            mProgressBar.setVisibility(GONE);
            mHintView.setText(HINT_READY);
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(VISIBLE);
            mHintView.setText(HINT_LOADING);
        } else {
            mProgressBar.setVisibility(GONE);
            mHintView.setText(HINT_NORMAL);
        }
    }

    public int getState() {
        return mState;
    }

    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /** collapses the footer content to zero height */
    public void hide() {
        mHidden = true;
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(GONE);
    }

    public void show() {
        mHidden = false;
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(VISIBLE);
    }

    public boolean isHidden() {
        return mHidden;
    }
}
