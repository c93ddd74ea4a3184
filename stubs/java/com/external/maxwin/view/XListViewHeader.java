// Stand-in for the pull-to-refresh header of Maxwin's XListView (outside code, not served by any registry): built in
// code (arrow, progress, hint and last-refresh-time texts) inside a container whose visible height follows the pull.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class XListViewHeader extends LinearLayout {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    static final String HINT_NORMAL = "下拉刷新";
    static final String HINT_READY = "松开刷新数据";
    static final String HINT_LOADING = "正在加载...";
    static final String LAST_TIME = "上次更新时间：";

    private LinearLayout mContainer;
    private RelativeLayout mContent;
    private TextView mArrowView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    private int mState = STATE_NORMAL;
    private int mContentHeight;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        mContentHeight = dp(60);

        // the container starts with height 0: the header is hidden until pulled
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(VERTICAL);
        mContainer.setGravity(Gravity.BOTTOM);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mContent = new RelativeLayout(context);
        mContainer.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

        LinearLayout texts = new LinearLayout(context);
        texts.setId(View.generateViewId());
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textsLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContent.addView(texts, textsLp);

        mHintTextView = new TextView(context);
        mHintTextView.setText(HINT_NORMAL);
        mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(mHintTextView);

        mTimeTextView = new TextView(context);
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTimeTextView.setVisibility(GONE);
        texts.addView(mTimeTextView);

        mArrowView = new TextView(context);
        mArrowView.setText("↓");
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowLp.addRule(RelativeLayout.LEFT_OF, texts.getId());
        arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowLp.rightMargin = dp(30);
        mContent.addView(mArrowView, arrowLp);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(dp(30), dp(30));
        progressLp.addRule(RelativeLayout.LEFT_OF, texts.getId());
        progressLp.addRule(RelativeLayout.CENTER_VERTICAL);
        progressLp.rightMargin = dp(30);
        mContent.addView(mProgressBar, progressLp);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mArrowView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mArrowView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                mArrowView.setRotation(0);
                mHintTextView.setText(HINT_NORMAL);
                break;
            case STATE_READY:
                mArrowView.setRotation(180);
                mHintTextView.setText(HINT_READY);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(HINT_LOADING);
                break;
            default:
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void setRefreshTime(String time) {
        mTimeTextView.setText(LAST_TIME + time);
        mTimeTextView.setVisibility(VISIBLE);
    }

    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        return ((LayoutParams) mContainer.getLayoutParams()).height;
    }

    /** height of the header content once fully pulled out */
    public int getContentHeight() {
        return mContentHeight;
    }
}
