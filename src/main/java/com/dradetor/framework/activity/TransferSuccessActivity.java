/*
 * Shows the details of a completed transfer, filled either from a DealDetail passed in the intent
 * or fetched from the server by pay order id. The "type" extra set by the two static launchers
 * picks the path. TYPE_CLOSE shows a back button and fills the views at once. TYPE_FINISH hides
 * back, shows a "finish" button and requests the deal list, retrying through a dialog on failure.
 * Both title-bar listeners end in onClick, which just finishes.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.bean.DealDetail;
import com.dradetor.framework.bean.DealListBean;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.TitleBarView;

public class TransferSuccessActivity extends BaseActivity {

  /**
   * Values of the "type" extra; any other value, including the default 0, fills nothing but the
   * title.
   */
  protected static final int TYPE_CLOSE = 1;
  protected static final int TYPE_FINISH = 2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transfer_success);
    TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
    titleBarView.setTitle(getString(R.string.title_activity_transfer_success));

    // The launchers always put one of the two constants here.
    int type = getIntent().getIntExtra("type", 0);
    if (type == TYPE_CLOSE) {
      titleBarView.setOnBackClickListener(this);
      // The detail is read straight from the intent that startDetailActivityForResultToClose
      // built.
      DealDetail transferDetail = (DealDetail) getIntent().getSerializableExtra("DealDetail");
      initByDetail(transferDetail);
    } else if (type == TYPE_FINISH) {
      titleBarView.setBackVisiable(false);
      titleBarView.setOKVisiable(true);
      titleBarView.setOKViewText(getString(R.string.finish));
      titleBarView.setOnOKClickListener(this);
      initByPayOrderId();
    }
  }

  private void initByPayOrderId() {
    String payOrderID = getIntent().getStringExtra("payOrderID");
    CommonRequest.getDealDetail(mContext, payOrderID,
        new JsonHttpResponseHandler<DealListBean>(mContext, true) {
          @Override
          protected void onSuccess(String json, DealListBean bean) {
            super.onSuccess(json, bean);
            // Only the first entry of payseqList is shown; an unsuccessful result, missing data or
            // an empty list is handled like a network failure.
            if (isResultOK(bean) && bean.data != null && bean.data.payseqList != null
                && !bean.data.payseqList.isEmpty()) {
              initByDetail(bean.data.payseqList.get(0));
            } else {
              showDialog();
            }
          }

          @Override
          public void onFailure(String error) {
            showDialog();
          }
        });
  }

  private void showDialog() {
    CommonDialog dialog = new CommonDialog();
    dialog.setDisplay(getString(R.string.tip_hint), getString(R.string.pay_success_net_error),
        getString(R.string.cancel), getString(R.string.confirm));
    // Not cancelable, so the user must either retry or leave.
    dialog.setCancelable(false);
    dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

      @Override
      public void onPositiveButtonClick() {
        // Retry reissues the same request, so each further failure opens a new dialog.
        initByPayOrderId();
      }

      @Override
      public void onNegativeButtonClick() {
        // Leaving still reports RESULT_OK to the caller, even though no detail was shown.
        setResult(RESULT_OK);
        finish();
      }
    });
    dialog.show();
  }

  private void initByDetail(DealDetail transferDetail) {
    TextView tempTextView = (TextView) findViewById(R.id.tv_cash);
    tempTextView.setText(transferDetail.cashStr);
    // The user id is turned into a string to compare with fromCustomerId; if the current user sent
    // the money the recipient is shown, otherwise the sender. For example, id 42 gives "42", which
    // matches a fromCustomerId of "42" and shows toAccountName.
    if (("" + FrameworkApp.getInstance().accountHelper.getUserId(mContext))
        .equals(transferDetail.fromCustomerId)) {
      tempTextView = (TextView) findViewById(R.id.tv_name);
      tempTextView.setText(transferDetail.toAccountName);
      tempTextView = (TextView) findViewById(R.id.tv_phone);
      tempTextView.setText(transferDetail.toAccountMobile);
    } else {
      tempTextView = (TextView) findViewById(R.id.tv_name);
      tempTextView.setText(transferDetail.fromAccountName);
      tempTextView = (TextView) findViewById(R.id.tv_phone);
      tempTextView.setText(transferDetail.fromAccountMobile);
    }
    tempTextView = (TextView) findViewById(R.id.tv_reason);
    // The remark wins; orderTypeDesc is only the fallback when the remark is null or empty.
    if (!TextUtils.isEmpty(transferDetail.remark)) {
      tempTextView.setText(transferDetail.remark);
    } else {
      tempTextView.setText(transferDetail.orderTypeDesc);
    }
    tempTextView = (TextView) findViewById(R.id.tv_detail);
    // Codes "1", "3", "4" and "5" set a payment-method label plus three spaces. For "3" the text
    // becomes the wx_pay label, "   ", then cashStr. Any other code keeps the view's existing text
    // and only appends the amount.
    if ("1".equals(transferDetail.payType)) {
      tempTextView.setText(R.string.card_pay);
      tempTextView.append("   ");
    } else if ("3".equals(transferDetail.payType)) {
      tempTextView.setText(R.string.wx_pay);
      tempTextView.append("   ");
    } else if ("4".equals(transferDetail.payType)) {
      tempTextView.setText(R.string.ali_pay);
      tempTextView.append("   ");
    } else if ("5".equals(transferDetail.payType)) {
      tempTextView.setText(R.string.balance_pay);
      tempTextView.append("   ");
    }
    tempTextView.append(transferDetail.cashStr);
    tempTextView = (TextView) findViewById(R.id.tv_time);
    tempTextView.setText(TimeUtil.getDateTime(transferDetail.createTime));
    tempTextView = (TextView) findViewById(R.id.tv_deal_time);
    tempTextView.setText(TimeUtil.getDateTime(transferDetail.successTime));
  }

  /**
   * Starts the TYPE_CLOSE variant with a ready detail object; the result arrives under
   * requestCode.
   */
  public static final void startDetailActivityForResultToClose(Activity context,
      DealDetail transferDetail, int requestCode) {
    Intent intent = new Intent(context, TransferSuccessActivity.class);
    intent.putExtra("type", TYPE_CLOSE);
    intent.putExtra("DealDetail", transferDetail);
    context.startActivityForResult(intent, requestCode);
  }

  /**
   * Starts the TYPE_FINISH variant, which fetches the detail itself using payOrderID.
   */
  public static final void startDetailActivityForResultToFinish(Activity context,
      String payOrderID, int requestCode) {
    Intent intent = new Intent(context, TransferSuccessActivity.class);
    intent.putExtra("type", TYPE_FINISH);
    intent.putExtra("payOrderID", payOrderID);
    context.startActivityForResult(intent, requestCode);
  }

  /**
   * Registered as both the back and the OK listener, so either button closes the screen without
   * setting a result here.
   */
  @Override
  public void onClick(View v) {
    finish();
  }

}
