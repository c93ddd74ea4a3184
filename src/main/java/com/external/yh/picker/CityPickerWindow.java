/*
 * Shows a CityPicker in a PopupWindow together with ok and cancel buttons and a background view.
 * The window size comes from the display when built from an Activity, or from the stored "width"
 * and "height" preferences otherwise. The setters are forwarded to the picker. Clicking ok reports
 * the wheel values and dismisses the window, while cancel or the background only dismisses it.
 */
package com.external.yh.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dradetor.framework.R;
import com.dradetor.framework.utils.PrefHelper;

public class CityPickerWindow extends PopupWindow implements View.OnClickListener {
	private OnCitySelectListener onCitySelectListener;
	private CityPicker cityPicker;
	private int width;
	private int height;
	private Context context;

	public CityPickerWindow(Activity context) {
		super(context);
		this.context = context;
		Display display = context.getWindowManager().getDefaultDisplay();
		// These are full display dimensions, so the popup covers the whole screen.
		width = display.getWidth();
		height = display.getHeight();
		initPopupWindow();
	}

	public CityPickerWindow(Context context) {
		super(context);
		this.context = context;
		PrefHelper prefHelper = PrefHelper.getInstance(context);
		// These fall back to 720x1080 when the preferences hold no value.
		width = prefHelper.getInt("width", 720);
		height = prefHelper.getInt("height", 1080);
		initPopupWindow();
	}

	private void initPopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View customView = inflater.inflate(R.layout.city_picker_window, null);

		cityPicker = (CityPicker) customView.findViewById(R.id.city_picker);

		// Level 2 hides the county wheel until setLevel changes it.
		cityPicker.setLevel(2);
		setContentView(customView);

		customView.findViewById(R.id.button_ok).setOnClickListener(this);
		customView.findViewById(R.id.button_cancel).setOnClickListener(this);
		customView.findViewById(R.id.bg).setOnClickListener(this);
		setWidth(width);
		setHeight(height);
		// With focus and outside touch enabled, the fully transparent ColorDrawable makes only the
		// inflated layout visible.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	/*
	 * 根据需要显示几级省市区：3显示省市区三个选择，2显示省市两个选择，1只显示省
	 */
	public void setLevel(int level) {
		cityPicker.setLevel(level);
	}

	/*
	 * 省市区选择器设置数据
	 */
	public void setData(String[] province, String[] city, String[] district) {
		cityPicker.setData(province, city, district);
	}

	/*
	 * 省市区选择器设置默认值
	 */
	public void setDefault(String province, String city, String district) {
		cityPicker.setDefault(province, city, district);
	}

	/**
	 * 设置是否联动
	 */
	public void setIsCascade(boolean isCascade) {
		cityPicker.setIsCascade(isCascade);
	}

	public void setSelectListener(OnCitySelectListener onCitySelectListener) {
		this.onCitySelectListener = onCitySelectListener;
	}

	/*
	 * 展示省市选择器
	 */
	public void show(ViewGroup v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The position depends only on gravity and the stored height; with a height of 1080, for
		// example, the y offset is -1080.
		showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
	}

	@Override
	public void onClick(View v) {
		// Only ok notifies the listener, and it passes the wheels' current values with a null
		// fourth argument.
		if (v.getId() == R.id.button_ok) {
			if (onCitySelectListener != null) {
				onCitySelectListener.onSelected(cityPicker.getProvince(),
						cityPicker.getCity(), cityPicker.getCounty(), null);
			}
			dismiss();
		} else if (v.getId() == R.id.bg) {
			dismiss();
		} else if (v.getId() == R.id.button_cancel) {
			dismiss();
		}
	}

}
