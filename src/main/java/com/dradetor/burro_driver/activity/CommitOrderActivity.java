/*
 * Lets the user review one goods item, change its quantity and delivery address, and create an
 * order for it. onCreate reads the goods id, starts the page request and binds views; when the
 * request succeeds, the response is kept in commitOrderPageBean and setView fills in the address
 * and prices. The delivery address lives in UserDataHelper's stored order fields: setView prefers
 * them over the server's deliveryInfo, copies deliveryInfo into them when none exist, and the
 * address editor's result reloads them. Committing posts the order, and a returned payOrderId
 * opens ChoosePaymentActivity, whose RESULT_OK closes this screen with RESULT_OK.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.CommitOrderPageBean;
import com.dradetor.burro_driver.bean.PayOrderBean;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.ChoosePaymentActivity;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.bean.MyAccountBean;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.interfaces.BackHandledInterface;
import com.dradetor.framework.interfaces.OnBackListener;
import com.dradetor.framework.interfaces.OnGetInputPasswordListener;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.CommonDialog;

import java.text.DecimalFormat;

public class CommitOrderActivity extends BaseActivity implements View.OnClickListener, BackHandledInterface,
		OnGetInputPasswordListener {
	private TextView mTotalPriceTextView;// 总价钱
	private TextView mGoodsTotalPrice;// 商品总数价格
	private TextView mOrderTotalPrice;// 订单总价
	private TextView mOrderAddress;// 地址
	private TextView mOrderName;// 收货人
	private TextView mOrderPhone;// 收获人电话
	private TextView mGoodsPriceText;// 商品单价
	private TextView mGoodsExpressPriceTextView;// 配 送费
	private TextView mGoodsCountTextView;// 购买的商品件数
	private TextView mGoodsNameText;// 商品名称
	private ImageView mIconImageView;// 商品icon
	private OnBackListener mSelectedFragment;// 返回按钮onBackListener
	private static final int REQUEST_CODE_ADDRESS = 1;// 编辑地址界面的requestCode
	private static final int RESULT_CODE_ADDRESS = 20001;// 编辑完地址后返回的resultCode
	/**
	 * The plus button raises this without limit and the minus button lowers it only from 2 or
	 * more, so through the buttons it never drops below 1.
	 */
	private int mGoodsCountNumber = 1;// 商品数量
	private LinearLayout mLayoutAddress;// 地址布局
	public long provinceCode = -1;
	public long cityCode = -1;
	/**
	 * Stays 1.00 until setView copies in the server's unit price.
	 */
	private double goodPrice = 1.00;// 商品单价
	/**
	 * Always two decimals with at least one integer digit, e.g. 0.5 becomes "0.50" and 37.5
	 * becomes "37.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * -1 means the intent had no "id" extra; getCommitOrder then only shows a toast and
	 * payCommitOrder refuses to submit.
	 */
	private int mGoodsId = -1;
	/**
	 * Tells the caller the item was dropped; sent from the delete dialog and from commit when the
	 * count is 0 or the goods data is missing.
	 */
	private static final int RESULT_CODE_DELETE = 10009;// 提交订单之前删除的时候setresult
	private MyAccountBean mAccountInfo;
	/**
	 * Passed to ChoosePaymentActivity; onActivityResult finishes this screen when that request
	 * returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_PAY = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_order);
		mGoodsId = getIntent().getIntExtra("id", -1);
		// Starts the request only; the page stays without prices until the success callback calls
		// setView.
		getCommitOrder();
		mIconImageView = (ImageView) findViewById(R.id.iv_order_mall_icon);
		mTotalPriceTextView = (TextView) findViewById(R.id.tv_commitOrder_finaprice);
		mGoodsCountTextView = (TextView) findViewById(R.id.tv_commitOrder_purcharseNumber);
		mGoodsTotalPrice = (TextView) findViewById(R.id.tv_commitOrder_goodsPrice);
		// Binds the same view as mTotalPriceTextView; only this field is written when totals
		// change.
		mOrderTotalPrice = (TextView) findViewById(R.id.tv_commitOrder_finaprice);
		mOrderAddress = (TextView) findViewById(R.id.tv_commitOrder_address);
		mOrderName = (TextView) findViewById(R.id.tv_commitOrder_username);
		mOrderPhone = (TextView) findViewById(R.id.tv_commitOrder_phoneNumber);
		mGoodsPriceText = (TextView) findViewById(R.id.tv_commitOrder_price);
		mGoodsExpressPriceTextView = (TextView) findViewById(R.id.tv_commitOrder_fee);
		mGoodsNameText = (TextView) findViewById(R.id.tv_commitOrder_goodsName);
		mLayoutAddress = (LinearLayout) findViewById(R.id.rl_commitOrder_address);
		mLayoutAddress.setOnClickListener(this);
		findViewById(R.id.btn_commitOrder_commit).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_commitOrder_add).setOnClickListener(this);
		findViewById(R.id.btn_commitOrder_delete).setOnClickListener(this);
	}

	/**
	 * Address source: if a receiver name is stored locally, the stored fields are shown, with the
	 * address as region names followed by the detail address. Otherwise the server's deliveryInfo
	 * is shown and saved locally, so later visits and payCommitOrder read the local copy. If
	 * neither exists, the address layout keeps its current visibility.
	 */
	private void setView() {
		if (commitOrderPageBean != null) {
			if (!TextUtils.isEmpty(UserDataHelper.getOrderName(mContext))) {
				mLayoutAddress.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(UserDataHelper.getOrderPhone(mContext))) {
					mOrderPhone.setText(UserDataHelper.getOrderPhone(mContext));
				}
				if (!TextUtils.isEmpty(UserDataHelper.getOrderName(mContext))) {
					mOrderName.setText(UserDataHelper.getOrderName(mContext));
				}
				if (!TextUtils.isEmpty(UserDataHelper.getOrderAddress(mContext))) {
					mOrderAddress.setText(UserDataHelper.getOrderAddress(mContext)
							+ UserDataHelper.getOrderDetailAddress(mContext));
				}
			} else {// 订单获取的收活地址列表
				if (commitOrderPageBean.data != null && commitOrderPageBean.data.deliveryInfo != null) {
					mLayoutAddress.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(commitOrderPageBean.data.deliveryInfo.phone)) {
						mOrderPhone.setText(commitOrderPageBean.data.deliveryInfo.phone);
					}
					if (!TextUtils.isEmpty(commitOrderPageBean.data.deliveryInfo.name)) {
						mOrderName.setText(commitOrderPageBean.data.deliveryInfo.name);
					}
					if (!TextUtils.isEmpty(commitOrderPageBean.data.deliveryInfo.address)) {
						mOrderAddress.setText(getProCityCou() + commitOrderPageBean.data.deliveryInfo.address);
					}
					storeDeliveryInfo();
				}
			}
			// Goods total is unit price × count and order total adds carriage, e.g. 12.50 × 1 with
			// carriage 8.00 shows ¥12.50 and ¥20.50.
			goodPrice = commitOrderPageBean.data.goods.price;
			mGoodsTotalPrice.setText("¥" + df.format(goodPrice * mGoodsCountNumber));
			mOrderTotalPrice.setText("¥" + df.format(goodPrice * mGoodsCountNumber + commitOrderPageBean.data.goods.carriage));
			mGoodsPriceText.setText("¥" + df.format(goodPrice));
			mGoodsExpressPriceTextView.setText("¥" + df.format(commitOrderPageBean.data.goods.carriage));
			if (!TextUtils.isEmpty(commitOrderPageBean.data.goods.name)) {
				mGoodsNameText.setText(commitOrderPageBean.data.goods.name);
			}
			if (!TextUtils.isEmpty(commitOrderPageBean.data.goods.imagesSmallStr)) {
				ImageLoadHelper.loadImage(commitOrderPageBean.data.goods.imagesSmallStr, mIconImageView,
						R.drawable.icon_insurance_list_defult);
			}
		}
	}

	/**
	 * 保存预览的收货地址
	 */
	private void storeDeliveryInfo() {
		UserDataHelper.storeOrderName(mContext, commitOrderPageBean.data.deliveryInfo.name);// 收货人姓名
		// Only region names are stored here and the street part goes to the detail field, which is
		// why displays join getOrderAddress and getOrderDetailAddress.
		UserDataHelper.storeOrderAddress(mContext, getProCityCou());// 去除剩余地址后的省市区
		UserDataHelper.storeOrderDetailAddress(mContext, commitOrderPageBean.data.deliveryInfo.address);// 收货人地址
		UserDataHelper.storeOrderZipCode(mContext, commitOrderPageBean.data.deliveryInfo.postcode);// 邮编
		UserDataHelper.storeOrderPhone(mContext, commitOrderPageBean.data.deliveryInfo.phone);// 收货人电话
		// Codes are stored as strings via "" + concatenation; payCommitOrder treats an empty
		// stored code as missing.
		UserDataHelper.storeOrderAddressCodePro(mContext, "" + commitOrderPageBean.data.deliveryInfo.province);
		UserDataHelper.storeOrderAddressCodeCity(mContext, "" + commitOrderPageBean.data.deliveryInfo.city);
		UserDataHelper.storeOrderAddressCodeCounty(mContext, "" + commitOrderPageBean.data.deliveryInfo.county);
	}

	/**
	 * 得到省市区
	 * 
	 * @return
	 */
	private String getProCityCou() {
		// Each code is turned into a string and looked up by CityHelper; the three names are
		// joined with no separator.
		String pro = CityHelper.getNameByCode("" + commitOrderPageBean.data.deliveryInfo.province);// 根据code请求对应省市或区
		String city = CityHelper.getNameByCode("" + commitOrderPageBean.data.deliveryInfo.city);
		String county = CityHelper.getNameByCode("" + commitOrderPageBean.data.deliveryInfo.county);
		return pro + city + county;// 用户选择的省，市，区
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_commitOrder_address:// 修改收货地址，跳转到编辑地址页面
			Intent intent = new Intent(this, AddressEditActivity.class);
			// The editor's RESULT_CODE_ADDRESS is handled in onActivityResult, which reloads the
			// stored address into the views.
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			break;
		case R.id.btn_commitOrder_add:// 商品件数+
			if (commitOrderPageBean == null) {
				break;
			}
			// Both totals are recomputed from the new count, e.g. 12.50 going from 2 to 3 items
			// with 8.00 carriage shows ¥37.50 and ¥45.50.
			mGoodsCountNumber++;
			mGoodsCountTextView.setText("" + mGoodsCountNumber);
			mGoodsTotalPrice.setText("¥" + df.format(goodPrice * mGoodsCountNumber));
			mOrderTotalPrice.setText("¥"
					+ df.format(goodPrice * mGoodsCountNumber + commitOrderPageBean.data.goods.carriage));
			break;
		case R.id.btn_commitOrder_delete:// 商品件数-
			if (commitOrderPageBean == null) {
				break;
			}
			// At count 1 the minus button asks whether to delete the item instead of decrementing.
			if (mGoodsCountNumber == 1) {
				showZeroGoodsDialog();// 提示是否删除
				return;
			} else if (mGoodsCountNumber == 0) {
				return;
			}
			mGoodsCountNumber--;
			mGoodsCountTextView.setText("" + mGoodsCountNumber);
			mGoodsTotalPrice.setText("¥" + df.format(goodPrice * mGoodsCountNumber));
			mOrderTotalPrice.setText("¥"
					+ df.format(goodPrice * mGoodsCountNumber + commitOrderPageBean.data.goods.carriage));
			if (mGoodsCountNumber == 0) {
				mOrderTotalPrice.setText("¥" + df.format(goodPrice * mGoodsCountNumber));
			}
			break;
		case R.id.btn_commitOrder_commit:// 提交订单
			// With no goods data or a zero count, commit reports deletion to the caller and closes
			// instead of posting.
			if (mGoodsCountNumber == 0 || commitOrderPageBean == null || commitOrderPageBean.data == null
					|| commitOrderPageBean.data.goods == null) {
				setResult(RESULT_CODE_DELETE);
				finish();
				return;
			}
			// When no address was ever shown and the server sent none, the editor opens instead of
			// submitting, and the user must press commit again after returning.
			if (mLayoutAddress.getVisibility() == View.GONE && commitOrderPageBean.data.deliveryInfo == null) {
				Intent intentEdit = new Intent(this, AddressEditActivity.class);
				startActivityForResult(intentEdit, REQUEST_CODE_ADDRESS);
				return;
			}
			payCommitOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除提示框
	 */
	private void showZeroGoodsDialog() {
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setDisplay("", "确定删除此商品?", "删除吧", "还是留着");
		// Only the negative-button callback acts, reporting RESULT_CODE_DELETE and closing; the
		// positive one does nothing, so the count stays at 1.
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onPositiveButtonClick() {

			}

			@Override
			public void onNegativeButtonClick() {// 删除商品并关闭页面
				setResult(RESULT_CODE_DELETE);
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void setSelectedFragment(OnBackListener selectedFragment) {
		// Fragments register themselves here so the back key reaches them first in onKeyDown.
		this.mSelectedFragment = selectedFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// With a registered fragment, back first goes to its onBack; if that returns false,
		// onFragmentBackClick pops or closes. The key is consumed either way, and other keys or no
		// fragment fall to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSelectedFragment != null) {
			if (!mSelectedFragment.onBack()) {
				onFragmentBackClick();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onFragmentBackClick() {
		// Pops one fragment if any are stacked, otherwise closes the screen.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void OnGetInputPassword(String password, BankCardInfo payCard) {
		// The password and payCard arguments are not used; only the not-enough-cash message is
		// shown, and neither button callback does anything.
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setDisplay("", getString(R.string.pay_error_cash_not_enough), getString(R.string.cancel),
				getString(R.string.confirm));
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onPositiveButtonClick() {

			}

			@Override
			public void onNegativeButtonClick() {

			}
		});
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked without looking at requestCode, so any result carrying RESULT_CODE_ADDRESS
		// reloads the stored address fields and shows the layout.
		if (resultCode == RESULT_CODE_ADDRESS) {
			mLayoutAddress.setVisibility(View.VISIBLE);
			mOrderPhone.setText(UserDataHelper.getOrderPhone(mContext));
			mOrderName.setText(UserDataHelper.getOrderName(mContext));
			mOrderAddress.setText(UserDataHelper.getOrderAddress(mContext)
					+ UserDataHelper.getOrderDetailAddress(mContext));
		}
		// A successful payment is passed on to this screen's caller as RESULT_OK before closing.
		if (requestCode == REQUEST_CODE_PAY) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	// 商品订单提交页初始化
	private void getCommitOrder() {
		// Posts goodsId to the page endpoint; only a response passing isResultOK is kept and
		// drawn, and failures are only logged, leaving the page empty.
		RequestParams params = new RequestParams();
		if (mGoodsId == -1) {
			Toast.makeText(mContext, "商品信息数据错误,请稍后重试!", Toast.LENGTH_SHORT).show();
		} else {
			params.put("goodsId", mGoodsId);
			BurroHttp.postWithParams(mContext, Urls.getAbsHttpsUrl(Urls.GET_AUTO_PARTS_GOODS_COMMIT_BUY), params,
					new JsonHttpResponseHandler<CommitOrderPageBean>(mContext, true) {
						@Override
						protected void onSuccess(String json, CommitOrderPageBean bean) {
							super.onSuccess(json, bean);
							LogUtil.i("getCommitOrder success!!");
							if (isResultOK(bean)) {
								commitOrderPageBean = bean;
								setView();
							}
						}

						@Override
						public void onFailure(String error) {
							super.onFailure(error);
							LogUtil.i("getCommitOrder error!!");
						}
					});
		}
	}

	/**
	 * Null until the page request succeeds; every price-changing button checks it first.
	 */
	private CommitOrderPageBean commitOrderPageBean;// 商品信息

	// 提交订单，成功后进入支付
	private void payCommitOrder() {
		if (commitOrderPageBean == null || commitOrderPageBean.data == null || commitOrderPageBean.data.goods == null) {
			Toast.makeText(mContext, "商品信息数据错误,请稍后重试!", Toast.LENGTH_SHORT).show();
			return;
		} else {
			RequestParams params = new RequestParams();
			if (mGoodsId == -1) {
				Toast.makeText(mContext, "订单ID为空!", Toast.LENGTH_SHORT).show();
				return;
			} else {
				params.put("goodsId", mGoodsId);
			}
			double disPrice = 0;// 折扣价
			// A stored detail address means the local copy is used; the province code is required,
			// a missing city code falls back to the province code, and a missing county code falls
			// back to city, then province. E.g. a stored province code with empty city and county
			// sends the province code in all three fields.
			if (!TextUtils.isEmpty(UserDataHelper.getOrderDetailAddress(mContext))) {// 获取到的是本地数据
				params.put("name", UserDataHelper.getOrderName(mContext));
				params.put("phone", UserDataHelper.getOrderPhone(mContext));
				if (TextUtils.isEmpty(UserDataHelper.getOrderAddressCodePro(mContext))) {
					Toast.makeText(mContext, "地址信息不完善,请重新编辑地址!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					params.put("province", UserDataHelper.getOrderAddressCodePro(mContext));// 省
				}
				if (TextUtils.isEmpty(UserDataHelper.getOrderAddressCodeCity(mContext))) {
					params.put("city", UserDataHelper.getOrderAddressCodePro(mContext));// 市
				} else {
					params.put("city", UserDataHelper.getOrderAddressCodeCity(mContext));// 市
				}

				if (TextUtils.isEmpty(UserDataHelper.getOrderAddressCodeCounty(mContext))) {// 区
					if (!TextUtils.isEmpty(UserDataHelper.getOrderAddressCodeCity(mContext))) {
						params.put("county", UserDataHelper.getOrderAddressCodeCity(mContext));// 区
					} else {
						params.put("county", UserDataHelper.getOrderAddressCodePro(mContext));
					}
				} else {
					params.put("county", UserDataHelper.getOrderAddressCodeCounty(mContext));// 区
				}
				params.put("address", UserDataHelper.getOrderDetailAddress(mContext));
				params.put("postcode", UserDataHelper.getOrderZipCode(mContext));// 邮编

			} else {
				// Otherwise the server's deliveryInfo is sent as-is; if it is null, no address
				// fields are sent at all.
				if (commitOrderPageBean.data.deliveryInfo != null) {
					params.put("name", commitOrderPageBean.data.deliveryInfo.name);
					params.put("phone", commitOrderPageBean.data.deliveryInfo.phone);
					params.put("province", commitOrderPageBean.data.deliveryInfo.province);
					params.put("city", commitOrderPageBean.data.deliveryInfo.city);
					params.put("county", commitOrderPageBean.data.deliveryInfo.county);
					params.put("address", commitOrderPageBean.data.deliveryInfo.address);
					params.put("postcode", commitOrderPageBean.data.deliveryInfo.postcode);
				}
			}
			// Checked after the address is chosen, so a zero count stops the request even when an
			// address is set.
			if (mGoodsCountNumber <= 0) {
				Toast.makeText(mContext, "商品数量为0,请添加商品数量!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Amounts go out as raw doubles, not formatted text: totalPrice = price × count and
			// finalPrice adds carriage, e.g. 12.5 × 2 with 8.0 carriage gives 25.0 and 33.0;
			// discountFee is always 0 here.
			params.put("goodsPackages", mGoodsCountNumber);
			params.put("totalPrice", goodPrice * mGoodsCountNumber);
			params.put("transportFee", commitOrderPageBean.data.goods.carriage);
			params.put("discountFee", disPrice);// 折扣价
			params.put("finalPrice", goodPrice * mGoodsCountNumber + commitOrderPageBean.data.goods.carriage);
			BurroHttp.postWithParams(mContext, Urls.getAbsHttpsUrl(Urls.GET_AUTO_PARTS_GOODS_ORDER_CREATE), params,
					new JsonHttpResponseHandler<PayOrderBean>(mContext, true) {
						@Override
						protected void onSuccess(String json, PayOrderBean bean) {
							super.onSuccess(json, bean);
							LogUtil.i("CommitOrder success!!");
							if (isResultOK(bean)) {
								// Without a payOrderId the order counts as submitted and only a
								// notice dialog shows, leaving the screen open; otherwise payment
								// opens with the same final price and REQUEST_CODE_PAY.
								if (bean == null || bean.data == null || TextUtils.isEmpty(bean.data.payOrderId)) {
									CommonDialog dialog = new CommonDialog(mContext);
									dialog.setDisplay("提示", "您的订单已经提交,谢谢参与！", "取消", getString(R.string.confirm))
											.setCancelable(true)
											.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

												@Override
												public void onPositiveButtonClick() {

												}

												@Override
												public void onNegativeButtonClick() {

												}
											}).show();
								} else {
									ChoosePaymentActivity.startChoosePaymentActivityForResult(
											CommitOrderActivity.this, bean.data.payOrderId, commitOrderPageBean.data.goods.name,
											goodPrice * mGoodsCountNumber + commitOrderPageBean.data.goods.carriage,
											REQUEST_CODE_PAY);
								}
							}
						}

						@Override
						public void onFailure(String error) {
							super.onFailure(error);
							LogUtil.i("getPartsGoodsDetailTest error!!");
						}
					});
		}

	}
}
