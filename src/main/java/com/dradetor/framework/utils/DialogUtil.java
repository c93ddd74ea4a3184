/*
 * Builds and shows the app's dialogs: plain progress dialogs, a full-screen call-choice dialog and
 * a one-button tip dialog. The call dialog inflates its layout and sets up the system-call and
 * free-call options from the kpq flag and remaining minutes. Its clicks either dial directly or
 * post a double-call request to the server and dismiss the dialog on success. The progress and
 * call dialogs are shown before being returned, while the tip dialog is shown only while its
 * activity is not finishing.
 */
package com.dradetor.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.CommonUrls;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.view.FullScreenDialog;
import com.dradetor.framework.view.ToastView;

public class DialogUtil {

	/**
	 * 显示loading对话框
	 * 
	 * @param context
	 *            上下文
	 * @return progressdialog 进度对话框
	 */
	public static ProgressDialog showLoadingDialog(Context context) {
		ProgressDialog progressdialog = new ProgressDialog(context);
		progressdialog.setMessage("loadding");
		progressdialog.show();
		return progressdialog;
	}

	/***
	 * 显示对话框
	 * 
	 * @param context
	 *            上下文
	 * @param message_id
	 *            消息提示内容字符串资源id
	 * @return progressdialog 进度对话框
	 */
	public static ProgressDialog showDialog(Context context, int message_id) {
		ProgressDialog progressdialog = new ProgressDialog(context);
		// message_id must be a string resource id; getText keeps any styling in that resource.
		progressdialog.setMessage(context.getResources().getText(message_id));

		progressdialog.show();
		return progressdialog;
	}

	/**
	 * Returns null without showing anything when kpq is 1 and remainMin is 0 or less; otherwise
	 * returns the shown dialog.
	 */
	public static FullScreenDialog showFreeCallDialog(final Context context,
			int remainMin, final String toPhone, int kpq,
			final String actionOfMobileCall, final String actionOfFreeCall,
			final String meta) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_free_call_layout, null);
		final FullScreenDialog dialog = new FullScreenDialog(context,
				R.style.dialog, view);

		RelativeLayout callSystemLayout = (RelativeLayout) view
				.findViewById(R.id.use_system_call_layout);

		// With kpq 1 the system-call option and its divider are hidden, leaving only the free
		// call. With any other value, the system-call option dials toPhone directly after logging
		// actionOfMobileCall if one was given.
		if (kpq == 1) {
			if (remainMin <= 0) {
				ToastView.makeText(context,
						R.string.free_call_loji_phone_call_remain_min_zero,
						Toast.LENGTH_SHORT).show();
				return null;
			}

			callSystemLayout.setVisibility(View.GONE);
			view.findViewById(R.id.divider)
					.setVisibility(View.GONE);

		} else {
			callSystemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!TextUtils.isEmpty(actionOfMobileCall)) {
						FrameworkApp.getInstance().actionUtil
								.addAction(actionOfMobileCall, null, meta);
					}
					Tool.dial(context, toPhone);

				}
			});
		}

		RelativeLayout freeCallBtn = (RelativeLayout) view
				.findViewById(R.id.use_free_call_layout);

		TextView remainMinTv = (TextView) view
				.findViewById(R.id.text_view_remain_min_call);
		TextView remainMinTvTitle = (TextView) view
				.findViewById(R.id.text_view_remain_min_call_title);
		// With no minutes left (kpq not 1), the free-call option stays visible but disabled and
		// greyed out, and the remaining-minutes text is not set.
		if (remainMin <= 0) {
			remainMinTvTitle
					.setText("您当月剩余免费通话为0分钟,\n请等待下个月的免费通话时间");
			freeCallBtn.setEnabled(false);
			freeCallBtn.setBackgroundResource(R.drawable.bg_free_call_btn_no_min);
			TextView tv1 = (TextView) view.findViewById(R.id.free_call_btn);
			tv1.setTextColor(context.getResources().getColor(R.color.grey_eb));
			TextView tv2 = (TextView) view.findViewById(R.id.free_call_pay_tip);
			tv2.setTextColor(context.getResources().getColor(R.color.grey_9f));
		} else {
			// TimeUtil.getMinAndSec turns remainMin into the displayed text.
			remainMinTv.setText(TimeUtil.getMinAndSec(remainMin));
			freeCallBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-empty actionOfFreeCall only acts as a switch here; the logged action
					// name is the fixed string below.
					if (!TextUtils.isEmpty(actionOfFreeCall)) {
						FrameworkApp
								.getInstance()
								.actionUtil
								.addAction(
										"contacts_list.phone_click.free_call",
										null, meta);
					}

					RequestParams params = new RequestParams();
					params.put("receiverPhone", toPhone);

					// The handler is created with context and true; the mContext used in its
					// callbacks belongs to that handler.
					BurroHttp.postWithParams(context,
							CommonUrls.getAbsHttpsUrl("contact/call/doublecall"),
							params, new JsonHttpResponseHandler<BaseResponse>(
									context, true) {

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								protected void onSuccess(String result,
										BaseResponse bean) {
									super.onSuccess(result, bean);

									// Code 0 means the call was placed, so a success toast appears
									// and the dialog closes; any other code shows a failure toast
									// and leaves the dialog open.
									if (bean.code == 0) {
										ToastView
												.makeText(
														mContext,
														R.string.free_call_loji_phone_call_success,
														Toast.LENGTH_SHORT)
												.show();
										dialog.dismiss();
									} else {
										Toast.makeText(
												mContext,
												R.string.free_call_loji_phone_call_failure,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			});
		}

		dialog.show();

		return dialog;
	}

	public static FullScreenDialog showFreeCallDialog(final Context context,
			int remainMin, final String toPhone,
			final String actionOfMobileCall, final String actionOfFreeCall,
			final String meta) {
		// Delegates with kpq 0, so the system-call option is always offered.
		return showFreeCallDialog(context, remainMin, toPhone, 0,
				actionOfMobileCall, actionOfFreeCall, meta);
	}

	public static int showExceptionDialog(final Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_exception_cause, null);
		final FullScreenDialog dialog = new FullScreenDialog(context,
				R.style.dialog, view);

		ListView causeLisView = (ListView) view
				.findViewById(R.id.listview_exception_cause);

		return 0;
	}


	/**
	 * 显示只有一个按钮的提示对话框，按钮的 tag 为对话框本身，点击时交给 listener 处理（由 listener 决定是否 dismiss）
	 */
	public static Dialog showTipDialog(Activity activity, String msg, String buttonText, View.OnClickListener listener) {
		// 16 dp converted to pixels, with the bottom padding at half of it; at 3x density that is
		// 48 px at the top and 24 px at the bottom.
		int padding = DisplayUtil.dip2px(activity, 16);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding / 2);
		TextView msgTv = new TextView(activity);
		msgTv.setText(msg);
		layout.addView(msgTv);
		Button button = new Button(activity);
		button.setText(buttonText);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = padding;
		layout.addView(button, lp);

		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
		// The dialog is stored as the button's tag, so a supplied listener can fetch it with
		// v.getTag() and decide whether to dismiss.
		button.setTag(dialog);
		if (listener != null) {
			button.setOnClickListener(listener);
		} else {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// Showing is skipped while the activity is finishing, but the dialog is returned either
		// way.
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

}
