/*
 * Collects an exception report for an order and posts it to the server. The report holds a cause
 * picked from a fixed list, a required description and up to four pictures. Each picture is
 * uploaded as soon as its file path arrives, and only the URL and name the server returns are
 * kept, in two parallel lists handed to the grid adapter. The chosen cause index (kept as the
 * cause TextView's tag), the description, both lists and the order id go into the instance-state
 * bundle so a recreated activity keeps them. After a successful report the driver location is sent
 * and the activity closes.
 */
package com.dradetor.burro_driver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.ReportExceptionImageAdapter;
import com.dradetor.burro_driver.bean.ImageUploadRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.model.LocationModel;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.picture.SelectPictureActivity;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.ToastView;
import com.umeng.comm.ui.widgets.MyGridView;

import java.util.ArrayList;

public class ReportExceptionActivity extends SelectPictureActivity implements
		View.OnClickListener {
	private TextView mExceptionCause;
	private EditText mExceptionComment;
	private MyGridView myGridView;
	/**
	 * Shows the uploaded pictures in the grid and is notified whenever a new upload is appended to
	 * the lists below.
	 */
	ReportExceptionImageAdapter imageAdapter;

	/**
	 * Holds image URLs returned by uploads. It is kept index-aligned with mReportImageNameList
	 * because onGetPicture appends to both lists together.
	 */
	private ArrayList<String> mReportImageList = new ArrayList<String>();
	/**
	 * Holds the image names the server returned; reportException joins these, not the URLs, into
	 * the request, and their count enforces the four-picture limit.
	 */
	private ArrayList<String> mReportImageNameList = new ArrayList<String>();
	private String orderId;

	/**
	 * Bundle keys used only by onSaveInstanceState and onRestoreInstanceState; both methods must
	 * use the same key for each value.
	 */
	private final String EXCEPTION_CAUSE_TEXT = "exception_cause_text";
	private final String EXCEPTION_CAUSE_TAG = "exception_cause_tag";
	private final String EXCEPTION_DESC = "exception_desc";
	private final String EXCEPTION_PIC_NAME_LIST = "exception_pic_name_list";
	private final String EXCEPTION_PIC_URL_LIST = "exception_pic_url_list";
	private final String EXCEPTION_ORDER_ID = "exception_order_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_exception);

		addViewClick(R.id.confirm_btn_report, R.id.relative_ll_exception_cause,
				R.id.take_photo_title, R.id.relative_ll_exception_comment);
		mExceptionCause = (TextView) findViewById(R.id.tv_exception_cause);
		mExceptionComment = (EditText) findViewById(R.id.et_input_exception);
		myGridView = (MyGridView) findViewById(R.id.grid_view_exception);
		imageAdapter = new ReportExceptionImageAdapter(mContext,
				mReportImageList, null);
		imageAdapter.setmListImageName(mReportImageNameList);
		myGridView.setAdapter(imageAdapter);
		// The order id comes from the launching intent's "orderId" extra and may be null;
		// reportException refuses to send without it.
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}
		// The tag stays null until a cause is chosen, so a missing key on restore means no cause
		// was selected.
		if (mExceptionCause.getTag() != null) {
			outState.putInt(EXCEPTION_CAUSE_TAG,
					(Integer) mExceptionCause.getTag());
		}
		if (!TextUtils.isEmpty(mExceptionCause.getText().toString())) {
			outState.putString(EXCEPTION_CAUSE_TEXT, mExceptionCause.getText()
					.toString());
		}
		if (!TextUtils.isEmpty(mExceptionComment.getText().toString())) {
			outState.putString(EXCEPTION_DESC, mExceptionComment.getText()
					.toString());
		}
		// Both lists are ArrayLists, which are Serializable, so they can be stored directly and
		// cast back on restore.
		outState.putSerializable(EXCEPTION_PIC_NAME_LIST, mReportImageNameList);
		outState.putSerializable(EXCEPTION_PIC_URL_LIST, mReportImageList);
		outState.putString(EXCEPTION_ORDER_ID, orderId);
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mExceptionCause.setText(savedInstanceState
					.getString(EXCEPTION_CAUSE_TEXT));
			if (savedInstanceState.containsKey(EXCEPTION_CAUSE_TAG)) {
				mExceptionCause.setTag(savedInstanceState
						.getInt(EXCEPTION_CAUSE_TAG));
			}
			mExceptionComment.setText(savedInstanceState
					.getString(EXCEPTION_DESC));
			// Restoring replaces the list fields with the bundle's lists, so the adapter is given
			// the new lists below; otherwise it would keep showing the old ones and later uploads
			// would go to lists it no longer displays.
			mReportImageNameList = (ArrayList<String>) savedInstanceState
					.getSerializable(EXCEPTION_PIC_NAME_LIST);
			mReportImageList = (ArrayList<String>) savedInstanceState
					.getSerializable(EXCEPTION_PIC_URL_LIST);
			orderId = savedInstanceState.getString(EXCEPTION_ORDER_ID);
			if (imageAdapter == null) {
				imageAdapter = new ReportExceptionImageAdapter(mContext,
						mReportImageList, null);
			}
			imageAdapter.setDataSource(mReportImageList);
			imageAdapter.setmListImageName(mReportImageNameList);
			myGridView.setAdapter(imageAdapter);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.confirm_btn_report) {// 上报
			reportException();
		} else if (v.getId() == R.id.relative_ll_exception_cause) {// 选择异常原因
			// A cause's index in this array becomes the numeric type sent to the server (for
			// example index 0 sends type 0), so reordering or inserting entries changes the
			// meaning of reported types.
			final String causeArray[] = { "其他", "事故故障", "靠台晚点", "送货晚点", "货物破损",
					"少货", "放空", "承运商跳单", "货主跳单", "押车" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.dialog_exception_cause_item, R.id.tv_cause_name,
					causeArray);
			View dialogView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_exception_cause, null);
			TextView cancelTV = (TextView) dialogView
					.findViewById(R.id.dialog_cancel_tv);
			ListView listView = (ListView) dialogView
					.findViewById(R.id.listview_exception_cause);
			listView.setAdapter(adapter);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setView(dialogView);
			final AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			cancelTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					mExceptionCause.setText(causeArray[position]);
					// A non-null tag marks that a cause was chosen; reportException unboxes it as
					// the report type.
					mExceptionCause.setTag(position);// type；
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.take_photo_title) {
			// The limit counts uploaded names: with 3 names one more pick is allowed, with 4 the
			// toast is shown instead.
			if (mReportImageNameList != null && mReportImageNameList.size() < 4) {
				showPictureCamera(false);
			} else {
				ToastView.makeText(mContext, "最多只能上传4张图片!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.relative_ll_exception_comment) {
			Tool.showKeyboard(this, mExceptionComment);
		}
	}

	/**
	 * 上报异常接口
	 */
	private void reportException() {
		// The checks run in order: cause, then description, then order id. The first failure shows
		// a toast and stops the report.
		if (mExceptionCause.getTag() == null) {
			ToastView.makeText(mContext, "请选择异常原因!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mExceptionComment.getText().toString())) {
			ToastView.makeText(mContext, "请输入异常情况!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		int type = (Integer) mExceptionCause.getTag();
		String description = mExceptionComment.getText().toString();
		String imgName = "";
		// Joins names with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c"; with no
		// pictures imgName stays "".
		for (int i = 0; i < mReportImageNameList.size(); i++) {
			imgName += mReportImageNameList.get(i);
			if (i < mReportImageNameList.size() - 1) {
				imgName += ",";
			}
		}
		if (TextUtils.isEmpty(orderId)) {
			ToastView.makeText(mContext, "订单ID为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		MobileApi.reportException(mContext, orderId, type, description,
				imgName,
				new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
					@Override
					protected void onSuccess(String json, BaseResponse bean) {
						super.onSuccess(json, bean);
						// Code 0 means success; any other code shows the server's message and
						// keeps the form open so the user can retry.
						if (bean.code == 0) {
							new LocationModel(mContext).sendDriverLoc("");
							ToastView
									.makeText(mContext, "上报成功", Toast.LENGTH_SHORT)
									.show();
							ReportExceptionActivity.this.finish();
						} else {
							ToastView.makeText(mContext, bean.message,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onGetPicture(String filePath) {
		// A null path is ignored.
		if (filePath != null) {
			MobileApi.uploadImage(mContext, filePath,
					new JsonHttpResponseHandler<ImageUploadRsp>(mContext, true) {
						@Override
						protected void onSuccess(String json, ImageUploadRsp bean) {
							super.onSuccess(json, bean);
							LogUtil.i("******************** json = " + json);
							// Both lists are appended only on code 0, so a failed upload adds
							// nothing and the lists stay aligned.
							if (bean.code == 0) {
								ToastView.makeText(mContext, "图片上传成功!",
										Toast.LENGTH_SHORT).show();
								mReportImageList.add(bean.data.img);
								mReportImageNameList.add(bean.data.imgName);
								imageAdapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

}
