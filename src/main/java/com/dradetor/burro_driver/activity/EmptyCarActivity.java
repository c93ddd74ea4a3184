/*
 * Shows a driver's list of EmptyCarDetail entries in a RecyclerView, with a date range, start and
 * end place and an open switch on each row. Tapping a row or the add view opens SetAddressActivity
 * for a result, and onActivityResult either replaces the edited row or appends a new one. The
 * activity and MyAdapter share one list object, so changes made in the activity show up once the
 * adapter is notified. The title bar's right button toggles an edit mode that shows a delete
 * button on every row. Each switch toggle writes the new open flag back into the shared list
 * through changeStatus.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.EmptyCarDetail;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.util.DividerItemDecoration;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EmptyCarActivity extends BaseActivity implements OnClickListener {
	private RecyclerView mRecyclerView;

	private MyAdapter adapter;

	/**
	 * Handed to MyAdapter in onCreate and kept there as the same object, so list.set and list.add
	 * in onActivityResult change what the adapter shows without a call to setList.
	 */
	private ArrayList<EmptyCarDetail> list = new ArrayList<EmptyCarDetail>();
	/**
	 * Used for both adding and editing; the result handler tells the two apart by the returned
	 * position extra, not by this code.
	 */
	private static final int REQ_CODE = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_empty_car);
		mRecyclerView = (RecyclerView) findViewById(R.id.listView);
		adapter = new MyAdapter(list);
		findViewById(R.id.tv_add).setOnClickListener(this);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,
				LinearLayoutManager.VERTICAL));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
				LinearLayoutManager.VERTICAL, false));
		initTitleBar();
		refreshData();
	}

	private void refreshData() {

	}

	/**
	 * Read by onBindViewHolder to decide whether each row's delete button is visible, and flipped
	 * only by the title bar's right-button listener.
	 */
	private boolean isInEditState = false;
	private TitleBarView titleBarView;

	private void initTitleBar() {
		titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setLeftViewBack();
		titleBarView.setTitle(getString(R.string.title_activity_empty_car));
		titleBarView.setOnBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBarView.setOKVisiable(true);
		titleBarView.setOKViewText(getString(R.string.edit));
		titleBarView.setOnOKClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label shows what the next tap will do: "edit" while not editing, "cancel"
				// while editing.
				if (isInEditState) {
					titleBarView.setOKViewText(getString(R.string.edit));
				} else {
					titleBarView.setOKViewText(getString(R.string.cancel));
				}
				isInEditState = !isInEditState;
				// A full refresh is needed because the visibility of the delete button on every
				// bound row depends on the flag.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The position goes out with the item so the result can name the same row; for example,
	 * tapping row 2 sends position 2, and a result carrying 2 replaces list[2].
	 */
	public void onItemClick(int position) {
		Intent intent = new Intent(mContext, SetAddressActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("emptycardetail", list.get(position));
		startActivityForResult(intent, REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK changes the list; a cancelled screen leaves the rows as they were.
		if (resultCode == RESULT_OK) {
			// -1 is the fallback when the result has no position, as for an entry started from the
			// add view, which sends none.
			int position = data.getIntExtra("position", -1);
			EmptyCarDetail detail = (EmptyCarDetail) data
					.getSerializableExtra("emptycardetail");
			// Example: an edit returning position 3 with a detail calls list.set(3, detail) and
			// redraws row 3, while a result with position -1 appends and notifies the new last
			// index, size - 1.
			if (position > -1 && detail != null) {
				list.set(position, detail);
				adapter.notifyItemChanged(position);
			} else {
				list.add(detail);
				adapter.notifyItemInserted(list.size() - 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, SetAddressActivity.class);
		startActivityForResult(intent, REQ_CODE);
	}

	/**
	 * Also serves as the single click listener for every row's delete button, and finds the row
	 * through the holder stored in the button's tag.
	 */
	class MyAdapter extends RecyclerView.Adapter implements OnClickListener {
		private ArrayList<EmptyCarDetail> list;
		/**
		 * Turns the millisecond startTime and endTime into day-only dates such as 2020-05-01.
		 */
		private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		class ViewHolder extends RecyclerView.ViewHolder {
			public TextView startDateTextView;
			public TextView endDateTextView;
			public TextView startAddressTextView;
			public TextView endAddressTextView;
			public TextView toTextView;
			public SwitchCompat emptySwitch;
			public View deleteBtn;

			public ViewHolder(View convertView) {
				super(convertView);
				startDateTextView = (TextView) convertView
						.findViewById(R.id.tv_startDate);
				endDateTextView = (TextView) convertView
						.findViewById(R.id.tv_endDate);
				startAddressTextView = (TextView) convertView
						.findViewById(R.id.tv_startAddress);
				endAddressTextView = (TextView) convertView
						.findViewById(R.id.tv_endAddress);
				toTextView = (TextView) convertView.findViewById(R.id.to);
				emptySwitch = (SwitchCompat) convertView
						.findViewById(R.id.switch_emptyCar);
				deleteBtn = convertView.findViewById(R.id.iv_delete);
			}
		}

		/**
		 * A null list is swapped for an empty one, so getItemCount and onBindViewHolder never
		 * dereference null.
		 */
		public MyAdapter(ArrayList<EmptyCarDetail> list) {
			this.list = list;
			if (list == null) {
				this.list = new ArrayList<EmptyCarDetail>();
			}
		}

		public void setList(ArrayList<EmptyCarDetail> list) {
			this.list = list;
			if (list == null) {
				this.list = new ArrayList<EmptyCarDetail>();
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View convertView = View.inflate(mContext,
					R.layout.item_empty_car, null);
			ViewHolder holder = new ViewHolder(convertView);
			return holder;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
				final int position) {
			final EmptyCarDetail mEmptyCarDetail = list.get(position);
			final ViewHolder holder = (ViewHolder) viewHolder;
			// Cleared before setChecked below, so a recycled holder's listener from an earlier row
			// cannot fire and change that other row's open flag.
			holder.emptySwitch.setOnCheckedChangeListener(null);
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(position);
				}
			});
			// A startTime of zero or less means no dates are set; only the placeholder text shows
			// and the end date and "to" label are hidden.
			if (mEmptyCarDetail.startTime <= 0) {// 没有设置起始时间,则表示没有其他的地址信息
				holder.toTextView.setVisibility(View.GONE);
				holder.endDateTextView.setVisibility(View.GONE);
				holder.startDateTextView
						.setText(R.string.emptyCar_notSet_date);
			} else {
				holder.toTextView.setVisibility(View.VISIBLE);
				holder.endDateTextView.setVisibility(View.VISIBLE);
				holder.startDateTextView.setText(formatter.format(new Date(
						mEmptyCarDetail.startTime)));
				holder.endDateTextView.setText(formatter.format(new Date(
						mEmptyCarDetail.endTime)));
			}

			String text;
			// Codes are turned into strings for CityHelper; getNameByCode must return non-null
			// here because equals is called on the province name. When both names match, one name
			// is shown, otherwise "province city" with a single space between them.
			String province = CityHelper.getNameByCode(""
					+ mEmptyCarDetail.startProvince);
			String city = CityHelper
					.getNameByCode("" + mEmptyCarDetail.startCity);
			if (province.equals(city)) {
				text = province;
			} else {
				text = province + " " + city;
			}
			holder.startAddressTextView.setText(text);

			province = CityHelper.getNameByCode(""
					+ mEmptyCarDetail.endProvince);
			city = CityHelper.getNameByCode("" + mEmptyCarDetail.endCity);
			if (province.equals(city)) {
				text = province;
			} else {
				text = province + " " + city;
			}
			holder.endAddressTextView.setText(text);
			/** 设置switch状态 **/
			holder.emptySwitch.setChecked(mEmptyCarDetail.isOpen());
			// Attached only after setChecked, so showing the stored state does not call
			// changeStatus.
			holder.emptySwitch.setOnCheckedChangeListener(new OnCheckedChange(
					holder));

			// Set on every bind because holders are reused, and a recycled holder may still show
			// the previous mode's visibility.
			if (isInEditState) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
			} else {
				holder.deleteBtn.setVisibility(View.GONE);
			}
			holder.deleteBtn.setOnClickListener(this);
			// The holder is stored as the tag so the shared onClick can read the row's current
			// adapter position when tapped.
			holder.deleteBtn.setTag(holder);
		}

		class OnCheckedChange implements OnCheckedChangeListener {
			ViewHolder holder;

			public OnCheckedChange(ViewHolder holder) {
				this.holder = holder;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The position is read when the toggle happens, not captured at bind time, so it
				// follows rows that have moved since they were bound.
				int position = holder.getAdapterPosition();
				changeStatus(position, isChecked, buttonView);
			}
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			int position = holder.getAdapterPosition();
			EmptyCarActivity.this.deleteItem(position);
		}
	}

	/**
	 * Writes the flag into the item in the shared list; the row is not redrawn because the switch
	 * already shows the new state.
	 */
	private void changeStatus(final int position, final boolean isChecked,
			final CompoundButton buttonView) {
		final EmptyCarDetail mEmptyCarDetail = list.get(position);
		mEmptyCarDetail.setOpen(isChecked);
	}

	private void deleteItem(final int position) {
	}

}
