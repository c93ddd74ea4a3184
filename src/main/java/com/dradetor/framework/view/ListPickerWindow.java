/*
 * A PopupWindow that lists strings as tappable rows, each with a checkmark, over a fully
 * transparent background. setData rebuilds the rows, and show places the window at the left edge
 * level with the parent's top, sized to the parent's height. Tapping a row clears every checkmark,
 * marks that row, reports its text to the listener and closes the window. Tapping the bg view
 * outside the rows only closes it.
 */
package com.dradetor.framework.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.utils.LogUtil;
import com.external.yh.picker.OnItemSelectListener;

public class ListPickerWindow extends PopupWindow implements View.OnClickListener {

	private int height;
	private int width;

	private TextView titleTV;
	private LinearLayout itemsLayout;
	
	private Activity activity;
	private LayoutInflater inflater;
	
	private OnItemSelectListener onItemSelectListener;
	
	public ListPickerWindow(Activity activity) {
		super(activity);
		
		this.activity = activity;

		// The screen size is read once here; the width stays for the window's life, but show
		// replaces the height with the parent's height.
		Display dis = activity.getWindowManager().getDefaultDisplay();

		width = dis.getWidth();
		height = dis.getHeight();
		
		initPopupWindow();
	}
	
	private void initPopupWindow() {
		inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.list_picker_window, null);

		titleTV = (TextView) layout.findViewById(R.id.title);
		itemsLayout = (LinearLayout) layout.findViewById(R.id.items);
		

		this.setContentView(layout);
		layout.findViewById(R.id.bg).setOnClickListener(this);
		this.setWidth(this.width);
		this.setHeight(this.height);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);

		// An alpha-zero color, so only the inflated layout is visible behind the rows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}
	
	public void setSelectListener(OnItemSelectListener selectListener) {
		this.onItemSelectListener = selectListener;
	}
	
	public void setTitle(String title) {
		titleTV.setText(title);
	}
	
	/**
	 * Old rows are removed first, so repeated calls replace the list rather than append to it.
	 * Matching uses equals, so a null checkedStr marks no row, and every row equal to it is
	 * marked. A null or empty list leaves the window empty.
	 */
	public void setData(String[] list, String checkedStr) {
		itemsLayout.removeAllViews();
		
		if(list != null && list.length > 0) {
			for(int i=0; i<list.length; i++) {
				View item = inflater.inflate(R.layout.list_picker_item, null);
				((TextView)item.findViewById(R.id.item_text)).setText(list[i]);
				if(list[i].equals(checkedStr))
					item.findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
				item.findViewById(R.id.item).setOnClickListener(this);
				itemsLayout.addView(item);
				LogUtil.d("ListPickerWindow", "setData i=" + i);
			}
		}
	}
	
	/**
	 * Height comes from the parent's current size (0 if it has not been laid out yet). The y
	 * offset is the parent's top in its window, so a parent at y=200 puts the popup's top at 200.
	 */
	public void show(ViewGroup parent) {

		this.setHeight(parent.getHeight());
		
		int[] location = new int[2];
		parent.getLocationInWindow(location);
		int y = 0;
		
		if(location != null && location.length == 2)
			y = location[1];

		this.showAtLocation(parent, Gravity.TOP|Gravity.START,
				0, y);
	}

	@Override
	public void onClick(View v) {
		// v is the clicked row view, so its own findViewById finds that row's checkmark and text.
		// The new checkmark is drawn only when a listener exists, but the window closes either
		// way.
		if (v.getId() == R.id.item) {
			int childCount = itemsLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = itemsLayout.getChildAt(i);
				child.findViewById(R.id.checkmark).setVisibility(View.GONE);
			}
			
			if (onItemSelectListener != null) {
				v.findViewById(R.id.checkmark).setVisibility(
						View.VISIBLE);
				String item = ((TextView) v.findViewById(R.id.item_text))
						.getText().toString();
				onItemSelectListener.onSelected(item);
				

			}
			
			dismiss();
			
		} else if(v.getId() == R.id.bg) {
			dismiss();
		}
	}
}
