/*
 * Lays out child views in a grid of equal cells, sized from the first child. onMeasure measures
 * the children, takes the cell size, derives the column count from the available width, then sets
 * its own height from the row count. onLayout then places children row by row using the column
 * count, cell size and spacing fields that onMeasure last stored, so a measure pass must come
 * before layout.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.LogUtil;

/**
 * 宫格布局控件
 * 
 */
public class GridLayout extends ViewGroup {
	
	private static final String TAG = "GridLayout";

	/**
	 * Overwritten by measureWidth on each measure pass and read by measureSelfHeight and onLayout.
	 */
	private int columnNum = 3;// 默认列数为 3
	private int gridWidth = 160;
	private int gridHeight = 70;
	private int verticalSpacing = 20;

	public GridLayout(Context context) {
		super(context);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureHeight = measureHeight(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		if(getChildCount() > 0) {
			// Every cell takes the first child's measured size; the sizes of the other children
			// are not used for placement.
			gridWidth = getChildAt(0).getMeasuredWidth();
			gridHeight = getChildAt(0).getMeasuredHeight();
		}
		
		// 未能取得格子大小时使用默认宽高
		if (gridWidth == 0 || gridHeight == 0) {
			gridWidth = DisplayUtil.dip2px(getContext(), 80f);
			gridHeight = DisplayUtil.dip2px(getContext(), 35f);
		}

		// Must come after the cell size is settled, because measureWidth divides the available
		// width by gridWidth.
		int measureWidth = measureWidth(widthMeasureSpec);
		// Set here so that measureSelfHeight below and the later onLayout use the same spacing.
		verticalSpacing = DisplayUtil.dip2px(getContext(), 10f);
		measureHeight = measureSelfHeight(measureHeight);
		setMeasuredDimension(measureWidth, measureHeight);
	}

	private int measureWidth(int pWidthMeasureSpec) {
		int result;// 存放最终宽度的大小
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);// 获取自适应的样式
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);// 获取指定的大小
		LogUtil.e(TAG, "measureWidth() widthMode:" + widthMode + ", widthSize:" + widthSize);
		switch (widthMode) {
		default:
			// gridView的宽度，用数据列数 * Item宽度，可以做到居中显示
			this.columnNum = widthSize / gridWidth;
			result = columnNum * gridWidth;
			break;
		}
		return result;
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int result = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);// 获取自适应的样式
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);// 获取指定的大小
		LogUtil.e(TAG, "measureHeight() heightMode:" + heightMode + ", heightSize:" + heightSize);
		switch (heightMode) {
		case MeasureSpec.UNSPECIFIED:
		case MeasureSpec.AT_MOST://大小不定
		case MeasureSpec.EXACTLY://固定
			result = heightSize;
			break;
		default:
			break;
		}
		return result;
	}

	private int measureSelfHeight(int measureHeight) {
		// 高度 ：所有item的高度 + item之间的距离
		int result = 0;
		int childCount = getChildCount();
		int rowNum = 0;
		if (columnNum > 0) {
			//排满的行数
			rowNum = childCount / columnNum;
			//求出余数
			int surplus = childCount % columnNum;
			//有余数，行数加1
			if (surplus > 0) {
				rowNum++;
			}
			// Rows are separated by a gap but have none above or below: 7 children in 3 columns
			// give 3 rows, so with height 70 and spacing 20 the result is 3*70 + 2*20 = 250.
			result = (gridHeight * rowNum) + (verticalSpacing * (rowNum - 1));
			LogUtil.d(TAG, "measureSelfHeight() measureHeight:" + result);
		}
		return result;
	}

	// l 其实是 ViewGroup的左上角相对父元素的左边距,
	// r 是 ViewGroup的右下角相对父元素的左边距+ViewGroup的宽度，也就是右下角的x值
	// t 其实是ViewGroup的左上角相对父元素的上边距
	// b 是 ViewGroup的右下角相对父元素的上边距+ViewGroup的高度，也就是右下角的y值
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// These are running offsets for the next cell, not the view's padding.
		int paddingLeft = 0;
		int paddingTop = 0;
		if (columnNum > 0) {
			int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				LogUtil.d(TAG, "onLayout() i:" + i + ", left:" + paddingLeft + " ,top:" + paddingTop + " ,right:" + (gridWidth + paddingLeft) + " ,bottom:" + (gridHeight + paddingTop));
				childView.layout(paddingLeft, paddingTop, gridWidth + paddingLeft, gridHeight + paddingTop);

				paddingLeft += gridWidth;
				// After every columnNum-th child the next cell starts back at the left edge, one
				// row height plus one gap lower.
				if ((i + 1) % columnNum == 0) {
					paddingLeft = 0;
					paddingTop += gridHeight + verticalSpacing;
				}
			}
		}
	}
}
