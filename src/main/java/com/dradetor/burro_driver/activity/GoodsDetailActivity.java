/*
 * Shows one cargo order, named by the "orderId" intent extra. onCreate binds the views and checks
 * login, then either asks the server for the order or sends the user to registration. A good
 * response stores the Order in goodsItem and setViews fills the screen from it; a 3002 response
 * shows a no-data panel instead. The click handlers read goodsItem to dial, chat, share, complain,
 * open the owner or grab the order, and RobOrderModel and FollowModel results come back through
 * onMessageResponse, which changes flags on goodsItem and redraws. EventBus brings new chat
 * messages, login success and close requests until onDestroy unregisters.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CargoListAction;
import com.dradetor.burro_driver.bean.AuthInfoMiniRsp;
import com.dradetor.burro_driver.bean.ComplaintStatusBean;
import com.dradetor.burro_driver.bean.GoodsDetailRsp;
import com.dradetor.burro_driver.bean.OrderShareResBean;
import com.dradetor.burro_driver.fragment.GoodsListFragment;
import com.dradetor.burro_driver.fragment.GoodsMapFragment;
import com.dradetor.burro_driver.fragment.OneKeyCommonCityActivityFragment;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.DialModel;
import com.dradetor.burro_driver.model.FollowModel;
import com.dradetor.burro_driver.model.RobOrderModel;
import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.activity.ImageViewActivity;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.constant.GoodsProperty;
import com.dradetor.framework.event.NewEMMessageEvent;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.receiver.DialReceiver;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.ProgressedImageView;
import com.dradetor.uilib.huanxin.activity.UserInfoDetailActivity;
import com.dradetor.uilib.huanxin.activity.XLoginActivity;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.dradetor.uilib.utils.ShareUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import de.greenrobot.event.EventBus;

/**
 * 货源详情页面，用户点击某货源后跳转到该页面 数据来源：一键抢单列表、货源列表、附近货源信息窗口
 */
public class GoodsDetailActivity extends BaseDialActivity implements View.OnClickListener, ResponseListener {
	/**
	 * Request code passed when the owner's profile is opened from the owner info row.
	 */
	private static final int REQUEST_CODE_COLLECT = 7007;
	/** 投诉订单 */
	private static final int REQUEST_CODE_COMPLAINT = 7001;
	/**
	 * Log tag used by the LogUtil calls in this class.
	 */
	private static final String TAG = "GoodsDetailActivity";

    /** 货物详情信息 */
	Order goodsItem;
	/** 货源ID */
	String orderId;

	/**
	 * Cargo photo and owner avatar; setViews loads both through ImageLoadHelper.
	 */
	ProgressedImageView goodsImgIV, avaterImgIV;
	/**
	 * Text views that setViews fills from goodsItem, hiding some of them when their value is
	 * empty.
	 */
	TextView startAddressTV, endAddressTV, mDistanceTV, remarkTV, cargoOwnerTV, phoneTV, transportTimeTV;
    TextView robPriceTV;
    TextView voiceTimeTV;
	TextView cargoTypeTV, needCarTypeTV;
	/** 企业名称 */
	TextView companyNameTV;
	/** 货源编号 */
	TextView orderNumTV;
	TextView publishTimeTV;
	/** 加载中视图 */
	View loadingView;
	View statusLayout;
	/**
	 * Turns grey with the finish text once goodsItem.isRob is true, and a click then only shows a
	 * toast.
	 */
	Button robOrderBtn;
	Button dialBtn;
	/**
	 * Its background marks unread chat from the owner: set by setViews or a NewEMMessageEvent,
	 * reset to normal when the chat is opened.
	 */
	Button chatBtn;
	/** 处理拨打电话相关 */
	DialModel dialModel;
	/** 语音消息布局 */
	View voiceRemarkView;

	/**
	 * Created lazily in follow(), with this activity as its response listener.
	 */
	FollowModel followMode;
	TextView goodsShareTV;

	/**
	 * Created only when orderId is present, so it stays null if the activity finishes at once;
	 * onDestroy checks for that. Grab results come back to onMessageResponse.
	 */
	RobOrderModel robOrderModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Created before the layout is set; the dial click hands it the statistics actions and the
        // owner's phone.
        dialModel = new DialModel(mContext);

		setContentView(R.layout.activity_goods_detail);
		findViewById(R.id.btn_back).setOnClickListener(this);

		// Registers even when the activity is about to finish for a missing orderId; onDestroy
		// unregisters in every case, so the two calls stay paired.
		EventBus.getDefault().register(this);

		statusLayout = findViewById(R.id.status_layout);
        View ownerInfoLayout = findViewById(R.id.layout_owner_info);
        ownerInfoLayout.setOnClickListener(this);

        avaterImgIV = (ProgressedImageView) findViewById(R.id.me_avatar);
		startAddressTV = (TextView) findViewById(R.id.start_address);
		endAddressTV = (TextView) findViewById(R.id.end_address);
		mDistanceTV = (TextView) findViewById(R.id.tv_distance);
		phoneTV = (TextView) findViewById(R.id.tv_unload_place_phone);
		transportTimeTV = (TextView) findViewById(R.id.transport_time);
		cargoTypeTV = (TextView) findViewById(R.id.cargo_type);

		goodsImgIV = (ProgressedImageView) findViewById(R.id.goods_img);
		goodsImgIV.setOnClickListener(this);

		voiceRemarkView = findViewById(R.id.voice_remark);
        voiceTimeTV = (TextView) findViewById(R.id.voice_time);

        remarkTV = (TextView) findViewById(R.id.cargo_remark);
		needCarTypeTV = (TextView) findViewById(R.id.need_car_type);
		cargoOwnerTV = (TextView) findViewById(R.id.cargo_owner);
		companyNameTV = (TextView) findViewById(R.id.tv_company_name);
		orderNumTV = (TextView) findViewById(R.id.order_num);
		publishTimeTV = (TextView) findViewById(R.id.publish_time);
		robPriceTV = (TextView) findViewById(R.id.tv_order_price);

		goodsShareTV = (TextView) findViewById(R.id.tv_order_share);
		goodsShareTV.setOnClickListener(this);

		dialBtn = (Button) findViewById(R.id.dial);
		dialBtn.setOnClickListener(this);

		chatBtn = (Button) findViewById(R.id.chat);
		chatBtn.setOnClickListener(this);

		robOrderBtn = (Button) findViewById(R.id.rob_order);
		robOrderBtn.setOnClickListener(this);

		loadingView = findViewById(R.id.loading_view);

		// The only input: all detail data is fetched by this id, so an empty or missing id closes
		// the page.
		orderId = getIntent().getStringExtra("orderId");
		if (TextUtils.isEmpty(orderId)) {
			finish();
		} else {
            robOrderModel = new RobOrderModel(mContext);
            robOrderModel.addResponseListener(this);
            // When logged out no request is made here; the page stays under the registration
            // screen, and a later "login.success" event reloads the detail through
            // onEventMainThread.
            if (BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
				goodsDetail(orderId);
			} else {//未登录时跳转注册页面
				Intent intent = new Intent(mContext, RegisterActivity.class);
				intent.putExtra("start_from", "goods_detail");
				startActivity(intent);
			}
		}
	}

    /**
     * 开启货源详情页面(参数只需订单id)
     *
     * @param context 上下文
     * @param orderId 订单ID
     */
    public static void startActivity(Context context, String orderId) {
        // Only the order id goes in the intent; goodsDetail fetches everything else.
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
	}

	/**
	 * 货源详情请求
	 *
	 * @param orderId 订单ID
	 */
	private void goodsDetail(String orderId) {
		// Three outcomes: a null bean only goes to isResultOK(null); a good result with data is
		// stored and drawn; a 3002 code shows the no-data panel. Any other failure leaves the page
		// untouched.
		MobileApi.goodsDetail(mContext, orderId, new JsonHttpResponseHandler<GoodsDetailRsp>(mContext, true) {

			@Override
            public void onSuccess(String json, GoodsDetailRsp bean) {
				if (bean == null) {
					isResultOK(null);
				} else if (isResultOK(bean) && (bean.data != null)) {
                    goodsItem = bean.data;
                    setViews(goodsItem);
                } else if (bean.code == 3002) {
                    View layout = findViewById(R.id.layout_no_data);
                    TextView noDataTipTextView = (TextView) layout.findViewById(R.id.tv_no_data_tip);
                    String message = bean.message;
                    // Uses the server's message if it sent one, or else the default no-goods tip.
                    if (!TextUtils.isEmpty(message)) {
                        noDataTipTextView.setText(message);
                    } else {
                        noDataTipTextView.setText(R.string.no_goods_tip);
                    }
                    View btnGo = layout.findViewById(R.id.btn_go);
                    btnGo.setVisibility(View.VISIBLE);
                    // btn_go is handled in onClick, which opens GoodsListActivity and finishes
                    // this page.
                    btnGo.setOnClickListener(GoodsDetailActivity.this);

                    // Sharing is hidden because orderShare needs a loaded goodsItem.
                    goodsShareTV.setVisibility(View.GONE);
                    findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
				}
			}

		});
	}

	/**
	 * 设置货源详情信息：货主头像、姓名、电话、运输时间、货物信息、其他信息、价格等
	 */
	private void setViews(Order goodsItem) {

        // The badges below are only ever made visible, never hidden again, so a redraw from
        // onMessageResponse keeps them.
        if (goodsItem.owner != null) {
			String companyName = goodsItem.owner.companyName;
			String owerName = goodsItem.owner.ownerName;
			if (goodsItem.owner.companyAuth) {
				findViewById(R.id.iv_real_company).setVisibility(View.VISIBLE);
			}
			if (goodsItem.owner.realName) {
				findViewById(R.id.iv_real_name).setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(companyName)) {
				companyNameTV.setText(companyName);
			} else {
				companyNameTV.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(owerName)) {
				cargoOwnerTV.setText(owerName);
			}

            ImageLoadHelper.loadCircle(goodsItem.owner.ownerHeadImg, avaterImgIV, R.drawable.ic_avatar_me);
        }
		startAddressTV.setText(goodsItem.detailStartAddress);
		endAddressTV.setText(goodsItem.detailEndAddress);

		String distance = goodsItem.mileage;
		// Distance is hidden when it is empty or equals the exact zero-distance text; any other
		// text is shown as it is.
		if (TextUtils.isEmpty(distance) || distance.equals("约0公里")) {
			mDistanceTV.setVisibility(View.GONE);
		} else {
			mDistanceTV.setText(distance);
		}
		if (!TextUtils.isEmpty(goodsItem.phone)) {
			phoneTV.setText(goodsItem.phone);
		} else {
			phoneTV.setVisibility(View.GONE);
		}
        // A robPrice of 0 hides the price and its label. For robPrice 150 the text is "150" and
        // then "元", each in its own font color.
        if (goodsItem.robPrice != 0) {
            robPriceTV.setText(Html.fromHtml("<font color='#f75b47'>" + goodsItem.robPrice + "</font><font color='#333333'>"
                    + "元" + "</font>"));
        } else {
            robPriceTV.setVisibility(View.GONE);
            findViewById(R.id.tv_order_price_label).setVisibility(View.GONE);
        }

		long time = (goodsItem.sendTime);
		// sendTime is shown as a day-level date through TimeUtil.getDateTimeDay.
		transportTimeTV.setText(TimeUtil.getDateTimeDay(time));

		// Weight goods show the weight, and every other goodsProperty shows the volume. For type
		// "Steel" and weight 5.0 the text is "Steel 5.0".
		if (goodsItem.goodsProperty == GoodsProperty.Weight.intValue()) {
			cargoTypeTV.setText(goodsItem.type + " " + String.valueOf(goodsItem.weight));
		} else {
			cargoTypeTV.setText(goodsItem.type + " " + String.valueOf(goodsItem.volume));
		}

        // Visibility is set in both branches, so a later redraw follows the current imgSmall.
        if (!TextUtils.isEmpty(goodsItem.imgSmall)) {
            goodsImgIV.setVisibility(View.VISIBLE);
            ImageLoadHelper.loadImage(goodsItem.imgSmall, goodsImgIV, R.drawable.ic_pic_default);
        } else {
            goodsImgIV.setVisibility(View.GONE);
        }

		remarkTV.setText((goodsItem.remark != null) ? goodsItem.remark : null);
		// Car type and length are joined by a full-width space.
		needCarTypeTV.setText(goodsItem.expectCarType + "　" + goodsItem.expectCarLength);

		// A grabbed order disables the grab look and shows the complaint entry. The order number
		// and the detailed publish time go in the goods info block. An order not yet grabbed shows
		// only the single publish-time line.
		if (goodsItem.isRob) {
			robOrderBtn.setBackgroundResource(R.drawable.grey_disable_big_corner_bg);
			robOrderBtn.setText(R.string.finish_transport);
			findViewById(R.id.layout_rob_tip).setVisibility(View.GONE);
			//投诉按钮显示
			TextView complaintTv = (TextView) findViewById(R.id.tv_complaint);
			complaintTv.setVisibility(View.VISIBLE);
			complaintTv.setOnClickListener(this);
			//货源编号
			orderNumTV.setText(goodsItem.orderId);
			//发布时间
			if (goodsItem.publishTime > 0) {
				publishTimeTV.setText(TimeUtil.getDateTimeDetail(goodsItem.publishTime));
			}
			findViewById(R.id.layout_publish_time).setVisibility(View.GONE);
			findViewById(R.id.layout_goods_info).setVisibility(View.VISIBLE);
		} else {
			//发布时间
			if (goodsItem.publishTime > 0) {
				TextView single = (TextView) findViewById(R.id.tv_publish_time_single);
				single.setText(TimeUtil.getDateTimeDetail(goodsItem.publishTime));
			}
			findViewById(R.id.layout_publish_time).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_goods_info).setVisibility(View.GONE);
		}

        // The chat check needs the owner's phone. getConversation's last argument asks the chat
        // SDK to create the conversation if it is missing, and any exception is only printed so
        // the rest of the page is not affected.
        try{
            if (goodsItem.owner != null && !TextUtils.isEmpty(goodsItem.owner.ownerPhone)) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(HXManager.getUserName(goodsItem.owner.ownerId, goodsItem.owner.ownerPhone), EMConversation.EMConversationType.Chat, true);
                if (conversation != null && conversation.getUnreadMsgCount() > 0) {
                    chatBtn.setBackgroundResource(R.drawable.chat_new_message_bg_selector);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
	}

    /**
     * 收到环信新消息后event bus 调用此方法回调，显示有新消息提醒
     *
     * @param event 新消息事件
     */
    public void onEventMainThread(NewEMMessageEvent event){
        // Compares the event account with the owner's phone, not with the HXManager user name used
        // in setViews, and ignores events that come before the detail has loaded.
        if (goodsItem != null && goodsItem.owner != null && !TextUtils.isEmpty(event.account) && event.account.equals(goodsItem.owner.ownerPhone)){
            chatBtn.setBackgroundResource(R.drawable.chat_new_message_bg_selector);
        }
    }

    /**
     * 分享（先请求服务端获取分享信息）
     *
     * @param orderId 订单ID
     */
	private void orderShare(String orderId) {
		// Share data is fetched anew on each click, and the share page opens only when the
		// response has non-null data.
		MobileApi.orderShare(mContext, orderId, new JsonHttpResponseHandler<OrderShareResBean>(mContext, true) {

			@Override
			protected void onSuccess(String json, OrderShareResBean orderShareResBean) {
				super.onSuccess(json, orderShareResBean);

                LogUtil.i("*********** share json = " + json);

                if (orderShareResBean != null && orderShareResBean.data != null) {
					shareToSns(GoodsDetailActivity.this, orderShareResBean);
				}
			}
		});
	}

    /**
     * 打开分享页面
     *
     * @param activity 上下文环境
     * @param orderShareRsp 分享信息，包含分享链接、标题、内容
     */
	private void shareToSns(Activity activity, OrderShareResBean orderShareRsp) {
		// shareReqUrl and content are each passed twice, in different argument positions, with an
		// empty string and the current goodsItem.
		ShareUtil.openSharePageWithChatGroupShare(activity, orderShareRsp.data.shareReqUrl,
				orderShareRsp.data.content, orderShareRsp.data.title,
				orderShareRsp.data.content, orderShareRsp.data.shareReqUrl, "", goodsItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.tv_complaint:
				// The complaint needs both loaded data and a valid login. An order without an
				// owner sends -1 as the owner id.
				if (goodsItem != null && BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
					long driverId = BurroApplication.getInstance().accountHelper.getUserId(mContext);
					getComplaint(driverId, goodsItem.orderId, goodsItem.owner != null ? goodsItem.owner.ownerId : -1);
				}
				break;
			case R.id.tv_order_share:
				if (null != goodsItem) {
					// Uses the orderId field read from the intent, not goodsItem.orderId.
					orderShare(orderId);
				}
				break;
			case R.id.layout_owner_info:
				if (null != goodsItem && goodsItem.owner != null) {
					UserInfoDetailActivity.start(this, goodsItem.owner.ownerId, REQUEST_CODE_COLLECT);
				}
				break;
			case R.id.chat://点击聊天
				if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
					if (null != goodsItem && goodsItem.owner != null && !TextUtils.isEmpty(goodsItem.owner.ownerPhone)) {
                        XLoginActivity.start(mContext, goodsItem.owner.ownerName, goodsItem.owner.ownerId, goodsItem.owner.ownerPhone);
                        // Opening the chat counts as reading it, so the unread background is
                        // reset.
                        chatBtn.setBackgroundResource(R.drawable.chat_bg_selector);
					}
				}
				break;
            case R.id.dial://点击电话
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    if (null != goodsItem && goodsItem.owner != null) {
                        // The four action strings depend on the screen that opened this page and
                        // are null when none matches. callOwner gets goodsItem.ownerId, the
                        // order's own field, not owner.ownerId.
                        dialModel.setDailData(getLocalClassName(),
                                getDailAction(),
                                getMobileCallAction(),
                                getFreeCallAction(),
                                getDailActionAfterConnect());
                        dialModel.callOwner(goodsItem.owner.ownerPhone, goodsItem.orderId, goodsItem.ownerId);
                    }
                }
				break;
			case R.id.goods_img://点击货源图片
				if(goodsItem != null && !TextUtils.isEmpty(goodsItem.imgSmall) && !TextUtils.isEmpty(goodsItem.img)){
					ImageViewActivity.startActivity(mContext, goodsItem.imgSmall, goodsItem.img);
				}
				break;
			case R.id.rob_order://点击抢单
				if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
					if (null != goodsItem) {
						// Only an order not yet grabbed can be grabbed; a grabbed one just shows
						// the delivery tip.
						if (!goodsItem.isRob) {
                            String extras = ActionExtrasUtil.getMetaDriverString(goodsItem.owner != null ? goodsItem.owner.ownerId : -1, orderId);

                            // The map and list origins record different click actions and set
                            // different dial actions on robOrderModel. From any other origin
                            // nothing is recorded and the model keeps the dial actions it already
                            // had.
                            if (from(GoodsMapFragment.class)) {//如果是地图fragment点击跳入货源详情，属性值不同
                                addAction(CargoListAction.CargoListInMap.CargoDetail.GRAB_CLICK, null, extras);
                                robOrderModel.setDailAction(CargoListAction.CargoListInMap.CargoDetail.Grab.CALL_CARGO);
                                robOrderModel.setDailActionAfterConnect(CargoListAction.CargoListInMap.CargoDetail.Grab.CALL_CARGO_CONNECT);
                            } else if (from(GoodsListFragment.class)) {//如果是货源列表点击跳入货源详情
                                addAction(CargoListAction.CargoDetailNotGrab.GRAB_CLICK, null, extras);
                                robOrderModel.setDailAction(CargoListAction.CargoDetailNotGrab.Grab.CALL_CARGO);
                                robOrderModel.setDailActionAfterConnect(CargoListAction.CargoDetailNotGrab.Grab.CALL_CARGO_CONNECT);
                            }

							String className = getClass().getName();
							// Dial data must be set before robOrder, which is called with
							// goodsItem and 0. A success comes back as ROB_ORDER in
							// onMessageResponse.
							robOrderModel.setDailData(DialReceiver.getInstance(), this, null, className);
							robOrderModel.robOrder(goodsItem, 0);
						} else {
							Toast.makeText(mContext, R.string.delivery_tip, Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case R.id.btn_go://没有数据的提示
				mContext.startActivity(new Intent(mContext, GoodsListActivity.class));
				finish();
				break;
		}
	}

	/**
	 * Dials the owner only when the driver licence or car auth flag is 1, and otherwise asks the
	 * user to get authenticated. An empty phone or a failed result does nothing.
	 */
	private void getAuthInfo(final String ownerPhone) {
		if (!TextUtils.isEmpty(ownerPhone)) {
			MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {

                @Override
                public void onSuccess(String json, AuthInfoMiniRsp bean) {
                    LogUtil.d(TAG, "authInfoMini onSuccess");
                    if (isResultOK(bean)
                            && bean.data != null) {
                        if (bean.data.driverLicenseAuth == 1
                                || bean.data.carAuth == 1) {
                            Tool.dial(mContext, ownerPhone);
                        } else {
                            showToAuthDialog();
                        }
                    }
                }

            });
		}
	}

	/**
	 * The positive button opens AuthActivity and the negative one has an empty body.
	 */
	private void showToAuthDialog() {
        new CommonDialog(mContext)
                .setDisplay(null, getString(R.string.tip_auth_to_call), null, getString(R.string.to_auth))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

                    @Override
                    public void onPositiveButtonClick() {
                        mContext.startActivity(new Intent(mContext, AuthActivity.class));
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .show();
	}

	/** 关注货主 */
	private void follow() {
		// Built on first use so that only follow actions need the model and its listener.
		if (followMode == null) {
			followMode = new FollowModel(mContext);
			followMode.addResponseListener(this);
		}

		long ownerId = 0;
		if (goodsItem.owner != null) {
			ownerId = goodsItem.owner.ownerId;
		}
		String orderId = goodsItem.orderId;

		// ownerId stays 0 when the owner is missing, so nothing is sent. Otherwise it toggles: a
		// followed owner is unfollowed, and any other owner is followed after the origin's
		// statistics action is recorded. isFollow changes only when onMessageResponse gets the
		// result.
		if (ownerId > 0) {
			if (goodsItem.isFollow) {
				followMode.unFollow(ownerId);
			} else {
                if (from(GoodsMapFragment.class)) {
                    addAction(CargoListAction.CargoListInMap.CargoDetail.FOLLOW, null, ActionExtrasUtil.getMetaDriverString(ownerId, orderId));
                } else if (from(GoodsListFragment.class)) {
					// 是否从已抢单页面进入
					boolean isFromRobbed = getIntent().getBooleanExtra("isFromRobbed", false);
					if (!isFromRobbed) {
						addAction(CargoListAction.CargoDetailNotGrab.FOLLOW, null, ActionExtrasUtil.getMetaDriverString(ownerId, orderId));
					} else {
						addAction(CargoListAction.CargoDetailGrabbed.FOLLOW, null, ActionExtrasUtil.getMetaDriverString(ownerId, orderId));
					}
                }
				followMode.follow(ownerId);
			}
		}
	}

    /**
     * 投诉可选项
     *
     * @param driverId 司机ID
     * @param orderId 订单ID
     * @param ownerId 货主ID
     */
	public void getComplaint(final long driverId, final String orderId, final long ownerId) {
		// If complaintBefore is true, only the earlier complaint's status goes to
		// ComplaintActivity; if not, the reasons and all three ids go so a new complaint can be
		// filed.
		MobileApi.getComplaint(mContext, driverId, orderId, new JsonHttpResponseHandler<ComplaintStatusBean>(mContext, true) {
			@Override
			public void onSuccess(String json, ComplaintStatusBean complaintStatusBean) {
				if (isResultOK(complaintStatusBean) && complaintStatusBean.data != null) {
					Intent intent = new Intent(mContext, ComplaintActivity.class);
					intent.putExtra("complaintBefore", complaintStatusBean.data.complaintBefore);
					if (complaintStatusBean.data.complaintBefore) {
						intent.putExtra("status", complaintStatusBean.data.status);
					} else {
						intent.putExtra("reasons", complaintStatusBean.data.reasons);
						intent.putExtra("driverId", driverId);
						intent.putExtra("orderId", orderId);
						intent.putExtra("ownerId", ownerId);
					}
					startActivityForResult(intent, REQUEST_CODE_COMPLAINT);
				}
			}
		});
	}

    /**
     * This getter and the three below check the origin in the same order: map, then list, then
     * one-key grab. Each returns null when the page was opened from anywhere else, and the one-key
     * strings are written out as literals.
     */
    public String getDailAction() {
        String action = null;

        if (from(GoodsMapFragment.class)) {//地图
            action = CargoListAction.CargoListInMap.CargoDetail.PHONE_BUTTON_CLICK;
        } else if (from(GoodsListFragment.class)) {//列表
            action = CargoListAction.CargoDetail.PHONE_BUTTON_CLICK;
        } else if (from(OneKeyCommonCityActivityFragment.class)) {//一键抢单
            action = "cargo_list.one_key_common_city_click.goto_goods_detail.phone_click";
        }

        return action;
    }

    public String getMobileCallAction() {
        String action = null;

        if (from(GoodsMapFragment.class)) {//地图
            action = CargoListAction.CargoListInMap.CargoDetail.PhoneType.MAKE_MOBILE_CALL;
        } else if (from(GoodsListFragment.class)) {//列表
            action = CargoListAction.CargoDetail.PhoneType.MAKE_MOBILE_CALL;
        } else if (from(OneKeyCommonCityActivityFragment.class)) {//一键抢单
            action = "cargo_list.one_key_common_city_click.goto_goods_detail.phone_click.call_cargo";
        }

        return action;
    }

    public String getFreeCallAction() {
        String action = null;

        if (from(GoodsMapFragment.class)) {//地图
            action = CargoListAction.CargoListInMap.CargoDetail.PhoneType.MAKE_FREE_CALL;
        } else if (from(GoodsListFragment.class)) {//列表
            action = CargoListAction.CargoDetail.PhoneType.MAKE_FREE_CALL;
        } else if (from(OneKeyCommonCityActivityFragment.class)) {//一键抢单
            action = "cargo_list.one_key_common_city_click.goto_goods_detail.phone_click.free_call_cargo";
        }

        return action;
    }

    public String getDailActionAfterConnect() {
        String action = null;

        if (from(GoodsMapFragment.class)) {//地图
            action = CargoListAction.CargoListInMap.CargoDetail.PhoneType.MAKE_MOBILE_CALL_CONNECT;
        } else if (from(GoodsListFragment.class)) {//列表
            action = CargoListAction.CargoDetail.PhoneType.MAKE_MOBILE_CALL_CONNECT;
        } else if (from(OneKeyCommonCityActivityFragment.class)) {//一键抢单
            action = "cargo_list.one_key_common_city_click.goto_goods_detail.phone_click.call_cargo_connect";
        }

        return action;
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Only code 0 with a non-null url is handled, and the url is matched by its ending.
        // GOODS_DETAIL replaces goodsItem with datas[0], the other three change a flag, and every
        // match or non-match then redraws the page with setViews.
        if (code == 0 && url != null) {
            if (url.endsWith(Urls.GOODS_DETAIL)) {
                goodsItem = (Order) datas[0];
            } else if (url.endsWith(Urls.ROB_ORDER)) {
                goodsItem.isRob = true;
                // Posts a plain string so other screens on the bus can react to the grab. This
                // activity gets it too, but only logs it.
                EventBus.getDefault().post("goods_detail.rob_order.success");
            } else if (url.endsWith(Urls.FOLLOW)) {
                goodsItem.isFollow = true;
            } else if (url.endsWith(Urls.UN_FOLLOW)) {
                goodsItem.isFollow = false;
            }

            setViews(goodsItem);
        }
    }

    public void onEventMainThread(String event) {
        LogUtil.d(TAG, "onEventMainThread, event:" + event);
        // "login.success" reloads using the id from the intent, and "close.goods_detail" closes
        // the page. Any other string is only logged.
        if ("login.success".equals(event)) {
            String orderId = getIntent().getStringExtra("orderId");
            if (!TextUtils.isEmpty(orderId)) {
                goodsDetail(orderId);
            }
        } else if ("close.goods_detail".equals(event)) {
            finish();
        }
    }

	@Override
	protected void onDestroy() {
		// Unregisters and removes the grab listener before super.onDestroy, so no further bus
		// events or grab results reach this destroyed activity.
		EventBus.getDefault().unregister(this);
        if (robOrderModel != null) {
            robOrderModel.removeResponseListener(this);
        }
		super.onDestroy();
	}

}
