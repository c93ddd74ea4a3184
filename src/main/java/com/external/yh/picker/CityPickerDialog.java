/*
 * Wraps a CityPicker in an AlertDialog that is built once, in the constructor. Confirm reads the
 * three wheel values and passes them to the listener, while cancel only closes the dialog.
 */
package com.external.yh.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dradetor.framework.R;

public class CityPickerDialog {
	Dialog dialog;
	CityPicker cityPicker;
	OnCitySelectListener onCitySelectListener;

	Context mContext;

	public CityPickerDialog(Context context) {
		mContext = context;
		// Building the dialog here means cityPicker exists before setLevel is ever called.
		dialog = init();
	}

	public Dialog init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View customView = inflater.inflate(R.layout.city_picker_dialog, null);

		cityPicker = (CityPicker) customView.findViewById(R.id.city_picker);

		// Level 3 shows all three wheels.
		cityPicker.setLevel(3);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
		alertBuilder.setPositiveButton(mContext.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener field is read at click time, so setSelectListener may be
						// called after construction. The fourth argument is always null.
						if (onCitySelectListener != null) {
							onCitySelectListener.onSelected(
									cityPicker.getProvince(),
									cityPicker.getCity(),
									cityPicker.getCounty(), null);
						}
					}
				});

		alertBuilder.setNegativeButton(mContext.getString(R.string.cancel), null);

		alertBuilder.setView(customView);

		return alertBuilder.create();
	}

	public void setSelectListener(OnCitySelectListener onCitySelectListener) {
		this.onCitySelectListener = onCitySelectListener;
	}

	public void setLevel(int level) {
		cityPicker.setLevel(level);
	}

	public void show() {
		dialog.show();
	}

}
