package com.dradetor.burro_driver.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MainAction;
import com.dradetor.burro_driver.order.OrderFragment2;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.burro_driver.widget.Rotate3dAnimation;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.bean.EMUserInfoListRsp;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.uilib.fragment.LJContactListActivityFragment;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;

/**
 * Bottom tab bar. It keeps one instance per tab and swaps them in R.id.fragment_container by
 * hiding and showing, so a tab's state survives switching away.
 */
public class TabsFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	/**
	 * onClick passes these values as literals (0, 1, 5, 4, 6). Keep the two in step. Value 2 has
	 * no tab.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_MESSAGE = 1;
	public static final int TAB_CONTACT = 3;
	public static final int TAB_ME = 4;
	public static final int TAB_FIND_GOODS = 5;
	public static final int TAB_HOME_PAGE = 6;

	ImageView tabOne;
	TextView tabOneTV;
	ImageView tabTwo;
	TextView tabTwoTV;
	ImageView tabThree;
	TextView tabThreeTv;
	ImageView tabFive;
	TextView tabFiveTV;

    private ImageView iv_home_page;

    /**
     * mHomeFragment backs TAB_HOME_PAGE. homeFragment is a separate instance created in tab_home,
     * while that tab shows orderFragment2.
     */
    HomeTabListFragment mHomeFragment;

	BaseFragment mContent = null;
	MessageBoxFragment messageBoxFragment;
	LJContactListActivityFragment contactListActivityFragment;
	HomeTabListFragment homeFragment;
	FindFragment findFragment;
	MeFragment meFragment;

	int curTab;

	TextView mUnReadMsgNumTv;

	View mMessageBoxTextView;
	private Handler handler = new Handler();

	OrderFragment orderFragment;

	OrderFragment2 orderFragment2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Receives String events in onEventMainThread. onDestroy unregisters it.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.tabbar, container, false);

		init(mainView);

		addViewClick(mainView, R.id.tab_home_page_one, R.id.tab_message_two, R.id.tab_find_goods_three, R.id.tab_me_five, R.id.tab_home_page);

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment fields that cache tab instances survive configuration changes.
		setRetainInstance(true);
	}

	void init(View mainView) {
		tabOne = (ImageView) mainView.findViewById(R.id.toolbar_tabone);

        iv_home_page = (ImageView) mainView.findViewById(R.id.iv_home_page);

		tabTwo = (ImageView) mainView.findViewById(R.id.toolbar_tabtwo);
		tabThree = (ImageView) mainView.findViewById(R.id.toolbar_tabthree);
		tabFive = (ImageView) mainView.findViewById(R.id.toolbar_tabfive);

		tabOneTV = (TextView) mainView.findViewById(R.id.home_page_tab_one);
		tabTwoTV = (TextView) mainView.findViewById(R.id.home_page_tab_two);
		tabThreeTv = (TextView) mainView.findViewById(R.id.home_page_tab_three);
		tabFiveTV = (TextView) mainView.findViewById(R.id.home_page_tab_five);

		mUnReadMsgNumTv = (TextView) mainView.findViewById(R.id.tv_unread_message_num);
		mMessageBoxTextView = mainView.findViewById(R.id.tv_tabbar_messageCount);


		setUnReadMsgNum();
	}

	/**
	 * Badge total = unread counts of all chat conversations + every unreadCount in the cached
	 * message-category JSON. Example: 97 + 5 = 102, shown as "99+". A total of 0 or less hides the
	 * badge.
	 */
	public void setUnReadMsgNum(){
		int count = 0;

		if (EMClient.getInstance().isLoggedInBefore()) {

            Map<String, EMConversation> list = EMClient.getInstance().chatManager() .getAllConversations();
            // If nothing is in memory yet, conversations are loaded from local storage and read
            // again, so the count is not 0 only because loading has not happened.
            if(list == null || list.isEmpty()) {
                EMClient.getInstance().chatManager().loadAllConversations();
                list = EMClient.getInstance().chatManager().getAllConversations();
            }

            if (null != list && !list.isEmpty()) {
                Iterator<Map.Entry<String, EMConversation>> iterator = list.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, EMConversation> entry = iterator.next();
                    EMConversation conversation = entry.getValue();
                    if (null != conversation) {
                        count = count+conversation.getUnreadMsgCount();
                    }
                }
            }
		}

		String jsonData = PreferenceHelper.getInstance(mContext).getString("message_page_tab_message_category_json_str", "");
		if (!TextUtils.isEmpty(jsonData)) {
			EMUserInfoListRsp bean = null;
			try {
				bean = GsonHelper.getGson().fromJson(jsonData, EMUserInfoListRsp.class);
				if (null != bean && null != bean.data && null != bean.data.data) {
					for (EMUserInfo userInfo : bean.data.data) {
						count += userInfo.unreadCount;
					}
				}
			} catch (JsonSyntaxException e) {
				// Malformed cached JSON drops only the cached part. The chat count already summed
				// is kept.
				e.printStackTrace();
			}
		}

		if (count > 0) {
			mUnReadMsgNumTv.setVisibility(View.VISIBLE);
			if (count <= 99) {
				mUnReadMsgNumTv.setText(count + "");
			} else {
				mUnReadMsgNumTv.setText("99+");
			}
		} else {
			mUnReadMsgNumTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home_page:
            onTabSelected(6);
            break;
        case R.id.tab_home_page_one:
		    onTabSelected(0);
			break;
		case R.id.tab_message_two:
		    onTabSelected(1);
			break;
		case R.id.tab_find_goods_three:
		    onTabSelected(5);
			break;
		case R.id.tab_me_five:
		    onTabSelected(4);
			break;
		}
	}

	public void onTabSelected(int newTab) {

		// Must run before curTab is updated, because addTabActions compares against the previous
		// tab.
		addTabActions(newTab);

		this.curTab = newTab;
		// curTab is already set, even when the TAB_ME login check below fails and the displayed
		// content does not change.
		if (newTab == TAB_HOME) {
            tab_home();
		} else if (TAB_MESSAGE == newTab) {
			if (messageBoxFragment == null) {
				messageBoxFragment = new MessageBoxFragment();
			}
			boolean ret = switchFragment(messageBoxFragment);
			// Icons are reset and animated only when the content actually changed. Tapping the
			// current tab does nothing visible.
			if (ret) {
				initTabItem();
				startAnim(tabTwo, R.drawable.icon_tab_mesg_s);
			}
		} else if (TAB_FIND_GOODS==newTab){
			if (findFragment == null) {
				findFragment = new FindFragment();
			}
			boolean ret =  switchFragment(findFragment);
			if (ret){
				initTabItem();
				startAnim(tabThree, R.drawable.ic_tab_find_goods_checked);
			}
		}
        else if(TAB_HOME_PAGE ==newTab){
          if (mHomeFragment == null){
              mHomeFragment = new HomeTabListFragment();
          }
            boolean ret = switchFragment(mHomeFragment);
            if (ret){
                initTabItem();
                startAnim(iv_home_page, R.drawable.icon_tab_home_s);
            }
        }
        else if (TAB_ME == newTab) {
			if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
				if (meFragment == null) {
					meFragment = new MeFragment();
				}
				boolean ret = switchFragment(meFragment);
				if (ret) {
					initTabItem();
					startAnim(tabFive, R.drawable.icon_tab_me_s);
				}
			}


		}
	}

	public void tab_home() {
		if (homeFragment == null) {
			homeFragment = new HomeTabListFragment();
		}
		// Hides the message badge 100 ms after switching to the home tab.
		if (mMessageBoxTextView.getVisibility() == View.VISIBLE) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMessageBoxTextView.setVisibility(View.INVISIBLE);

					final int[] loc = new int[2];
					mMessageBoxTextView.getLocationOnScreen(loc);

					if (homeFragment != null){

					}
				}
			}, 100);
		}

		if (orderFragment2 == null) {
			orderFragment2 = new OrderFragment2();
		}
		boolean ret = switchFragment(orderFragment2);
		if (ret) {
			initTabItem();
			startAnim(tabOne, R.drawable.icon_tab_order_s);
		}
	}

	/**
	 * Records an action only when the tab changes. TAB_HOME_PAGE records none.
	 */
	private void addTabActions(int newTab) {
		if (newTab != curTab) {
			if (newTab == TAB_HOME) {
				addAction(MainAction.GOTO_COMMUNITY);
			} else if (newTab == TAB_MESSAGE) {
				addAction(MainAction.GOTO_MESSAGE_BOX);
			} else if (newTab == TAB_CONTACT) {
				addAction(MainAction.GOTO_CONTACTS);
			} else if (newTab == TAB_ME) {
				addAction(MainAction.GOTO_ME);
			} else if (newTab == TAB_FIND_GOODS) {
				addAction(MainAction.GOTO_CARGO_LIST);
			}
		}
	}

	/**
	 * Resets every icon to its unselected image and every label to grey. Callers then animate only
	 * the chosen tab's icon.
	 */
	private void initTabItem() {
		clearAnim(tabOne);
		clearAnim(tabTwo);
		clearAnim(tabThree);
		clearAnim(tabFive);
        clearAnim(iv_home_page);

		tabOne.setImageResource(R.drawable.icon_tab_order_n);
        iv_home_page.setImageResource(R.drawable.icon_tab_home_n);
		tabTwo.setImageResource(R.drawable.icon_tab_mesg_n);
		tabThree.setImageResource(R.drawable.ic_tab_find_goods);
        tabFive.setImageResource(R.drawable.icon_tab_me_n);

		tabOneTV.setTextColor(getResources().getColor(R.color.grey_66));
		tabTwoTV.setTextColor(getResources().getColor(R.color.grey_66));
		tabThreeTv.setTextColor(getResources().getColor(R.color.grey_66));
		tabFiveTV.setTextColor(getResources().getColor(R.color.grey_66));

	}

	private void clearAnim(View view) {
		if (view.getAnimation() != null) {
			view.getAnimation().reset();
			view.clearAnimation();
		}
	}

	/**
	 * Returns false for null or the fragment already shown. A fragment is added the first time it
	 * is shown and only shown afterwards. commitAllowingStateLoss avoids an exception after state
	 * is saved, at the cost of the switch possibly being lost if state is restored.
	 */
	private boolean switchFragment(BaseFragment fragment) {
		if (mContent != fragment && fragment != null) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();

			if (!fragment.isAdded()) {
				if (mContent != null) {
					transaction.hide(mContent).add(
							R.id.fragment_container, fragment);
				} else {
					transaction.add(R.id.fragment_container,
							fragment);
				}
			} else {
				transaction.hide(mContent).show(fragment);
			}
			mContent = fragment;
			transaction.commitAllowingStateLoss();

			return true;
		}
		return false;
	}

	/**
	 * subTab is ignored. Only the main tab is selected.
	 */
	public void showSubTab(int mainTab, int subTab) {
		this.onTabSelected(mainTab);
	}

	public void onEventMainThread(String event) {
		if ("order_status.change".equals(event)) {
			LogUtil.d("TabsFragment", "onEventMainThread ---- order status change");
			showMsgNum();
		}
		else if ("messagebox.newMessage".equals(event) || "new_huanxin_offline_message".equals(event)) {
			// Skipped on the home tab. A visible badge pulses (shrink, then grow, 250 ms each). A
			// hidden badge is shown and grows in.
			if (curTab != TAB_HOME) {
				if (mMessageBoxTextView.getVisibility() == View.VISIBLE) {
					ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(250);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scaleAnimation.setDuration(250);
							mMessageBoxTextView.startAnimation(scaleAnimation);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					mMessageBoxTextView.startAnimation(scaleAnimation);

				} else {
					mMessageBoxTextView.setVisibility(View.VISIBLE);
					ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(250);
					mMessageBoxTextView.startAnimation(scaleAnimation);
				}
			}
		}
	}

	public void showMsgNum() {

	}

	public int getCurTab() {
		return this.curTab;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Two-step flip: 0→90 degrees, the selected image is swapped in while the icon is edge-on,
	 * then 270→360 degrees. 200 ms each, 400 ms in total.
	 */
	private void startAnim(final ImageView animView, final int resSelected) {
		Animation aniamMain = getInAnim(animView, new SimpleAnimListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				animView.setImageResource(resSelected);
				animView.startAnimation(getOutAnim(animView));
			}
		});
		animView.startAnimation(aniamMain);
	}

	private Animation getInAnim(View animView, Animation.AnimationListener listener) {
		// Rotates around the view's centre. Before layout, width and height are 0, so the pivot is
		// the top-left corner.
		Animation inAnim = new Rotate3dAnimation(0, 90, animView.getWidth() / 2, animView.getHeight() / 2, 0f, false);
		inAnim.setDuration(200);

		inAnim.setAnimationListener(listener);
		return inAnim;
	}

	public Animation getOutAnim(View animView) {
		Animation outAnim = new Rotate3dAnimation(270, 360, animView.getWidth() / 2, animView.getHeight() / 2, 0f, false);
		outAnim.setDuration(200);
		return outAnim;
	}

	/**
	 * No-op listener, so callers override only the callback they need.
	 */
	private class SimpleAnimListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

}
