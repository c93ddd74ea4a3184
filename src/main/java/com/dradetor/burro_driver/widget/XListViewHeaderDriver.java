/*
 * A pull-to-refresh header whose content container starts at zero height and is revealed as
 * setVisiableHeight grows it. Because the gravity is bottom, the content stays anchored to the
 * bottom edge while it is revealed. setState switches between an arrow and a loading image and
 * changes the hint text among the normal, ready and refreshing states.
 */
package com.dradetor.burro_driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;

public class XListViewHeaderDriver extends LinearLayout {

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ImageView mLoadingView;
	private TextView mHintTextView;
	private Animation loadingAnim;
	/**
	 * The header starts in the normal state, so a first call with STATE_NORMAL changes nothing.
	 */
	private int mState = STATE_NORMAL;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	
	public XListViewHeaderDriver(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewHeaderDriver(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		// 顶部刷新框的布局
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header_driver, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the visible part of the container pinned to the lower edge as it
		// grows.
		setGravity(Gravity.BOTTOM);
		
		mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		mLoadingView  = (ImageView) findViewById(R.id.xlistview_header_loading);
	}
	
	public void setState(int state) {
		// Repeating the current state returns early, so the views and hint text are left as they
		// are.
		if (state == mState) return ;

		// Only the refreshing state shows the loading image; the other two show the arrow.
		if (state == STATE_REFRESHING) {	// 显示进度
			mArrowImageView.setVisibility(View.INVISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
		} else {	// 显示箭头图片
			mArrowImageView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.INVISIBLE);
		}
		
		switch(state) {
		case STATE_NORMAL:
			if (mState == STATE_READY) {
			}
			if (mState == STATE_REFRESHING) {
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}
		
		// The new state is stored last so that the switch above can still compare against the
		// previous state.
		mState = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights are clamped: for example, -15 becomes 0, which fully hides the header.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		// Returns the measured height, which catches up with a new setVisiableHeight value only
		// after the next layout pass.
		return mContainer.getHeight();
	}

}
