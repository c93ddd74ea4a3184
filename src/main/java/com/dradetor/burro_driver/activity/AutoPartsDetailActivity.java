/*
 * Loads one goods item by id from the GOODS_DETAIL endpoint and renders its image, name, price,
 * carriage, supplier and one block per property. onCreate reads the id extra and starts the
 * request with PartsDetailCallback. showDetail builds the page from the detail field, using
 * buildPropertyView to turn each property's nested children into inflated rows. After a login
 * check, the confirm button opens CommitOrderActivity for the goods. An OK or 10009 result from
 * that screen is copied to this screen's result before it closes.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.AutoPartsDetailBean;
import com.dradetor.burro_driver.bean.AutoPartsDetailBean.Children;
import com.dradetor.burro_driver.bean.AutoPartsDetailBean.Properties;
import com.dradetor.burro_driver.net.ApiPaths;
import com.dradetor.burro_driver.util.ImageLoader;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.HttpClient;
import com.dradetor.framework.http.RequestParams;

import java.text.DecimalFormat;

public class AutoPartsDetailActivity extends BaseActivity implements 
		OnClickListener {

	TextView expressPriceView, nameView, priceView;

	private TextView knowView, stepView, compensationView;

	LinearLayout serviceLayout;
	private int goodsId;
	ImageView imageView;
	TextView supplierView;
	
	LinearLayout bodyLayout;

	/**
	 * Holds the parsed response. onClick and showDetail both read it, and confirm does nothing
	 * while it is null.
	 */
	AutoPartsDetailBean detail;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK and 10009 are checked separately. Whichever one matches is copied to this
		// activity's result before it finishes, so the screen that opened it sees the same code.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		if (resultCode == 10009) {
			setResult(10009);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_confirm:
			// Both a passed login check and a loaded detail are required; otherwise the click is
			// ignored. Request code 10001 goes with the goods id.
			if (BurroApplication.getInstance().accountHelper.loginValidate(context) && detail != null) {
				Intent intent = new Intent(AutoPartsDetailActivity.this,
						CommitOrderActivity.class);
				intent.putExtra("id", detail.data.goods.id);
				startActivityForResult(intent, 10001);
				return;
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_parts_detail);

		findViewById(R.id.tv_confirm).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		expressPriceView = (TextView) findViewById(R.id.insurance_express_price);// 邮费
		imageView = (ImageView) findViewById(R.id.insurance_icon);// 显示图片
		nameView = (TextView) findViewById(R.id.insurance_name); // 汽配 名字
		priceView = (TextView) findViewById(R.id.insurance_price); // 汽配 价格
		supplierView = (TextView) findViewById(R.id.service_content);

		knowView = (TextView) findViewById(R.id.insurance_know_content);
		stepView = (TextView) findViewById(R.id.insurance_step_content); // 看保险步骤
		compensationView = (TextView) findViewById(R.id.Compensation_step_content); 
		serviceLayout = (LinearLayout) findViewById(R.id.insurance_service_layout);
		bodyLayout = (LinearLayout) findViewById(R.id.goods_detail_body);

		// A missing extra yields goodsId 0, which is still sent as the goodsId parameter.
		goodsId = getIntent().getIntExtra("id", 0);

		RequestParams params = new RequestParams();
		params.put("goodsId", goodsId);

		HttpClient.request(context, ApiPaths.getUrl(ApiPaths.GOODS_DETAIL), params, new PartsDetailCallback(this, context));

	}

	
	/**
	 * Always prints two decimals: 12.5 becomes 12.50 and 3 becomes 3.00.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");

	// 将请求到的商品详情填充到界面
	void showDetail() {
		// Reads only the detail field, so that field must be set before this runs. If detail, its
		// data or its goods is null, nothing on screen changes.
		if (detail != null && detail.data != null && detail.data.goods != null) {
			if (!TextUtils.isEmpty(detail.data.goods.imagesStr)) {
				ImageLoader.display(detail.data.goods.imagesStr, imageView,
						R.drawable.icon_insurance_list_defult);
			}
			if (!TextUtils.isEmpty(detail.data.goods.name)) {
				nameView.setText("" + detail.data.goods.name);
			}
			// A price of exactly 0.0 leaves the price view at its layout text; 19.9 is shown as
			// ¥19.90.
			if (detail.data.goods.price != 0.0) {
				priceView.setText("¥" + priceFormat.format(detail.data.goods.price));
			}
			// An empty supplier hides the whole service row rather than showing a blank line.
			if (TextUtils.isEmpty(detail.data.goods.supplier)) {
				serviceLayout.setVisibility(View.GONE);
			} else {
				supplierView.setText("" + detail.data.goods.supplier);
			}
			// A carriage of zero is still shown, as 快递：¥0.00; only a negative value hides the
			// view.
			if (detail.data.goods.carriage >= 0.0) {
				expressPriceView.setText("快递：¥" + priceFormat.format(detail.data.goods.carriage));
			} else {
				expressPriceView.setVisibility(View.GONE);
			}
			// Property blocks are appended in list order, and bodyLayout is not cleared first.
			if (detail.data.properties != null) {
				for (int i = 0; i < detail.data.properties.size(); i++) {
					bodyLayout.addView(buildPropertyView(detail.data.properties.get(i)));
				}
			}
		}
	}

	/**
	 * 构建属性块
	 */
	private View buildPropertyView(final Properties property) {

		// Builds one titled block per property in one of three shapes. With no children, a single
		// text is shown with its title hidden. A child without children gives a title over its
		// value. A child with children gives a name-value box with one key-value row per
		// grandchild. For example, children [A=1, B with [x=2, y=""]] yield a row titled A showing
		// 1, and a box titled B holding only the row x 2.
		View contentView = LayoutInflater.from(context).inflate(R.layout.item_view_goods_content, null);
		TextView contentTitle = (TextView) contentView.findViewById(R.id.content_title);
		contentTitle.setText("" + property.name);
		final LinearLayout belongLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_content_belong_title);

		// 从上到下的样式
		if (property.children == null) {
			// With no children, the property's own value is the only text, so the top title is
			// hidden.
			final View topDown = LayoutInflater.from(context).inflate(
					R.layout.item_view_goods_content_top_down, null);
			TextView children_top_title = (TextView) topDown
					.findViewById(R.id.top_down_title);// 从上到下标题
			TextView children_top_content = (TextView) topDown
					.findViewById(R.id.top_down_content); // 从上到下 标题的内容
			children_top_title.setVisibility(View.GONE);
			children_top_content.setText(property.value);
			belongLayout.addView(topDown);

		} else {
			for (int i = 0; i < property.children.size(); i++) {
				final Children children = property.children.get(i);
				// A leaf child missing its name or its value is skipped entirely, so it is never
				// shown half empty.
				if (children.children == null) {
					if (TextUtils.isEmpty(children.name)
							|| TextUtils.isEmpty(children.value)) {
						continue;
					}
					final View topDown = LayoutInflater.from(context).inflate(
							R.layout.item_view_goods_content_top_down, null);
					TextView children_top_title = (TextView) topDown
							.findViewById(R.id.top_down_title);// 从上到下标题
					TextView children_top_content = (TextView) topDown
							.findViewById(R.id.top_down_content); // 从上到下 标题的内容
					children_top_title.setText(children.name);
					children_top_content.setText(children.value);

					belongLayout.addView(topDown);

				} else {
					final View nameValue = LayoutInflater.from(context).inflate(
							R.layout.item_view_goods_content_name_value, null);
					LinearLayout nameValueLayout = (LinearLayout) nameValue
							.findViewById(R.id.layout_kv_content_title);
					TextView kvTitle = (TextView) nameValue
							.findViewById(R.id.order_detail_kv_title);
					kvTitle.setText(children.name);

					// Grandchildren are filtered the same way. The box is still added when every
					// grandchild is skipped, leaving only its title.
					for (int j = 0; j < children.children.size(); j++) {
						if (TextUtils.isEmpty(children.children.get(j).name)
								|| TextUtils
										.isEmpty(children.children.get(j).value)) {
							continue;
						}
						final View kv = LayoutInflater.from(context).inflate(
								R.layout.item_view_goods_content_kv_kv, null);
						TextView k = (TextView) kv
								.findViewById(R.id.item_order_goods_content_k);
						TextView v = (TextView) kv
								.findViewById(R.id.item_order_goods_content_v);

						k.setText(""
								+ children.children.get(j).name);
						v.setText(""
								+ children.children.get(j).value);
						nameValueLayout.addView(kv);
					}
					belongLayout.addView(nameValue);

				}
			}
		}
		// The block is returned unattached; showDetail adds it to bodyLayout.
		return contentView;
	}

}
