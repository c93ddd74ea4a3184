/*
 * Builds an AlertDialog holding a title and a GridLayout of RadioButton cells, one per string
 * passed to setData, each tagged with its index. In single-select mode, tapping a cell reports its
 * text and its index plus one to OnGridItemCheckListener, unchecks the cell and closes the dialog.
 * In multi-select mode the confirm button is shown, and check changes add or remove index-to-text
 * entries in checkMap. The confirm button hands checkMap to OnResultistener and then closes the
 * dialog. The mode is fixed by the constructor: init reads it to wire the confirm button, and
 * setData reads it to choose click or check listeners.
 */
package com.dradetor.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.utils.LogUtil;

/**
 * 宫格选择对话框
 * 
 */
public class GridPickerDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	Context mContext;
	LayoutInflater inflater;

	TextView titleTV;

	GridLayout gridLayout;

	String[] data;

	// 格子项中选项控件的id
	private int gridNameId = R.id.grid_name;

	OnGridItemCheckListener onGridItemCheckListener;

	// 是否为多选，还是单选
	private boolean isMultiSelect;
	// 保存选中的项
	private SparseArray<String> checkMap;
	Dialog dialog;

	public interface OnResultistener {
		void onResult(SparseArray<String> checkList);
	}

	private OnResultistener onResultListener;

	public GridPickerDialog(Context context, boolean isMultiSelect) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.isMultiSelect = isMultiSelect;
		// isMultiSelect must be assigned before init, which reads it to decide whether the confirm
		// button is shown and wired.
		dialog = init();
	}

	public GridPickerDialog(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.isMultiSelect = false;
		dialog = init();
	}

	private Dialog init() {
		final LayoutInflater inflater = LayoutInflater.from(mContext);

		View view = inflater.inflate(R.layout.grid_picker_dialog, null);

		titleTV = (TextView) view.findViewById(R.id.title);
		gridLayout = (GridLayout) view.findViewById(R.id.grid_layout);
		// 确定按钮仅在多选时显示
		View sureBtn = view.findViewById(R.id.btn_sure);
		LogUtil.e("sureBtn", "isMultiSelect" + isMultiSelect);
		if (isMultiSelect) {
			sureBtn.setOnClickListener(this);
			sureBtn.setVisibility(View.VISIBLE);
		} else {
			sureBtn.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);

		Dialog dialog = builder.create();
		// Back presses and touches outside the dialog close it without calling either listener.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 *            数据源
	 */
	public void setData(String[] data) {
		setData(data, R.layout.grid_item, R.id.grid_name);
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 *            数据源
	 * @param gridItemLayoutId
	 *            格子项布局id
	 * @param gridNameId
	 *            控件id
	 */
	public void setData(String[] data, int gridItemLayoutId, int gridNameId) {
		this.data = data;
		this.gridNameId = gridNameId;

		// Existing cells are removed first, so calling setData again replaces the grid instead of
		// adding to it.
		gridLayout.removeAllViews();

		if (data != null && data.length > 0) {

			for (int i = 0; i < data.length; i++) {
				// 保存选中的项
				checkMap = new SparseArray<String>(data.length);
				View item = inflater.inflate(gridItemLayoutId, null);
				RadioButton gridName = (RadioButton) item.findViewById(gridNameId);
				gridName.setText(data[i]);
				gridName.setTextColor(mContext.getResources().getColor(R.color.black_33));

				// Multi-select listens for check changes, which also fire for setChecked;
				// single-select listens only for clicks.
				if (isMultiSelect) {
					gridName.setOnCheckedChangeListener(this);
				} else {
					gridName.setOnClickListener(this);
				}

				// The tag is the index into data; onCheckedChanged uses it as the SparseArray key,
				// and onClick reports it plus one.
				gridName.setTag(i);

				gridLayout.addView(item);
			}
		}
	}

	/**
	 * 单选或多选后设置选中的项
	 * 
	 * @param checkedItems
	 *            选中项的位置
	 */
	public void setChecked(SparseArray<String> checkedItems) {
		if (null != checkedItems && checkedItems.size() > 0) {
			for (int i = 0; i < checkedItems.size(); i++) {

				// Keys of checkedItems are used directly as cell indexes, so each must be a valid
				// index into the current grid.
				View item = gridLayout.getChildAt(checkedItems.keyAt(i));
				// 设置为选中
				RadioButton gridName = (RadioButton) item.findViewById(gridNameId);

				gridName.setChecked(true);
			}
			// 设置原来已选的项
			this.checkMap = checkedItems.clone();
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(String title) {
		titleTV.setText(title);
	}

	/**
	 * 点击选项后的回调
	 * 
	 * @param onGridItemCheckListener
	 *            回调接口
	 */
	public void setOnGridItemCheckListener(OnGridItemCheckListener onGridItemCheckListener) {
		this.onGridItemCheckListener = onGridItemCheckListener;
	}

	/**
	 * 显示
	 */
	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			// 非多选的时候
			if (!isMultiSelect) {
				if (null != onGridItemCheckListener) {

					// Positions are reported one-based; the first cell gives pos 1.
					onGridItemCheckListener.onCheck(((RadioButton) v).getText().toString(), (Integer) v.getTag() + 1);
				}
				// 清除点击项的选中状态
				((RadioButton) v).setChecked(false);
				dialog.dismiss();
			}
		} else {
			// 多选状态下的确定按钮
			onResultListener.onResult(checkMap);
			dialog.dismiss();
		}
	}

	/**
	 * 显示结果回调接口
	 */
	public void setOnResultistener(GridPickerDialog.OnResultistener onResultListener) {
		// Must be called before the confirm button is pressed in multi-select mode, because
		// onClick calls this listener unconditionally.
		this.onResultListener = onResultListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 多选
		try {
			// The Integer tag is read back through its string form. Any failure here, such as a
			// missing tag, is caught and ignored, leaving checkMap unchanged.
			int key = Integer.parseInt("" + buttonView.getTag());
			if (isChecked) {
				checkMap.put(key, data[key]);
			} else {
				checkMap.remove(key);
			}
		} catch (Exception e) {
		}

	}

	public interface OnGridItemCheckListener {

		/**
		 * 单选时候，选中回调接口
		 * 
		 * @param text
		 *            选中项的文字
		 * @param pos
		 *            选中项的位置加1
		 */
		void onCheck(String text, int pos);
	}

}
