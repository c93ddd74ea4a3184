/*
 * Builds the driver home screen: a grid of shortcut buttons, and an image slider that auto-cycles
 * and opens a web page when a slide is tapped. onCreateView wires the buttons, seeds the slider
 * with two built-in slides and starts two HTTP requests whose callbacks receive this fragment.
 * showIndexInfos later reads the shared topIndexInfos and sliderIndexInfos lists and either loads
 * one top image or rebuilds the slider from them. Each slide carries its target address in its
 * bundle under "extra", which onSliderClick reads back. onClick routes button taps to activities
 * or MainActivity pages, recording a tracking event and checking login where needed.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.statistics.events.EventIds;
import com.dradetor.burro_driver.activity.ChestActivity;
import com.dradetor.burro_driver.activity.CommonRouteActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.ServerSetActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.burro_driver.api.ApiPath;
import com.dradetor.burro_driver.image.ImageDisplayOptions;
import com.dradetor.framework.http.HttpRequestHelper;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.http.UrlBuilder;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.params.OrderParamsBuilder;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.protobuf.Common;
import com.external.daimajia.slider.library.BaseSliderView;
import com.external.daimajia.slider.library.PagerIndicator;
import com.external.daimajia.slider.library.SliderLayout;
import com.external.daimajia.slider.library.TextSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		BaseSliderView.OnSliderClickListener {

	/**
	 * Assigned in onCreateView, so showIndexInfos and onHiddenChanged only see it after the view
	 * exists; onHiddenChanged guards against null for that reason.
	 */
	SliderLayout sliderLayout;

	List<Common.IndexInfo> indexInfoList;
	/**
	 * Filled outside this class; showIndexInfos gives topIndexInfos priority, and only its first
	 * entry is used.
	 */
	List<Common.IndexInfo> topIndexInfos = new ArrayList<Common.IndexInfo>();
	List<Common.IndexInfo> sliderIndexInfos = new ArrayList<Common.IndexInfo>();

	/**
	 * Created with this fragment, so image-load results for the top index image are reported back
	 * to this instance.
	 */
	ImageLoadingListener imageLoadingListener = new HomeImageLoadingListener(
			this);

	/**
	 * Loads the top index image if there is one, otherwise fills the slider
	 * with the slider index infos.
	 */
	static void showIndexInfos(HomeFragment fragment) {
		// When a top image exists the slider is left unchanged, even if sliderIndexInfos also has
		// entries.
		if (fragment.topIndexInfos != null && !fragment.topIndexInfos.isEmpty()) {
			String indexPageUrl = fragment.topIndexInfos.get(0).getIndexPageUrl();
			ImageLoader.getInstance().loadImage(indexPageUrl,
					ImageDisplayOptions.defaultOptions,
					fragment.imageLoadingListener);
		} else if (!fragment.sliderIndexInfos.isEmpty()) {
			// Clears the two built-in slides from onCreateView too, so server-provided slides
			// replace them rather than being appended.
			fragment.sliderLayout.removeAllSliders();
			if (fragment.sliderIndexInfos != null
					&& fragment.sliderIndexInfos.size() > 0) {
				int size = fragment.sliderIndexInfos.size();
				for (int index = 0; index < size; index++) {
					Common.IndexInfo info = fragment.sliderIndexInfos.get(index);
					TextSliderView sliderView = new TextSliderView(
							fragment.getActivity());
					sliderView.description(info.getIndexPageDesc())
							.image(info.getIndexPageUrl())
							.setScaleType(BaseSliderView.ScaleType.Fit)
							.setOnSliderClickListener(fragment);
					// The action address, not the image address, goes under "extra", because
					// onSliderClick opens whatever is stored there.
					sliderView.getBundle().putString("extra",
							info.getIndexActionUrl());
					fragment.sliderLayout.addSlider(sliderView);
				}
				// The page indicator only makes sense with something to page through: one info
				// gives one slide and an invisible indicator, while three infos show it.
				if (fragment.sliderLayout.getSliderCount() > 1) {
					fragment.sliderLayout
							.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
				} else {
					fragment.sliderLayout
							.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
				}
				fragment.sliderLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			// repeated title clicks open the server settings
			clickCount++;
			if (clickCount > 10) {
				Toast.makeText(context, "title clicked " + clickCount,
						Toast.LENGTH_SHORT).show();

				startActivityForResult(new Intent(context, ServerSetActivity.class),
						1346);
				
			}
			break;
		case R.id.common_route:
			// The tracking event is recorded only after login validation succeeds, so taps by
			// users who are not logged in are not counted here.
			if (BurroApplication.getInstance().accountHelper.loginValidate(context)) {
				trackClick(EventIds.commonRoute);
				startActivity(new Intent(context, CommonRouteActivity.class));
			}
			break;
		case R.id.cargo_resource:
			trackEvent(EventIds.cargoResource, null, null);
			MainActivity.showFragment(getActivity(), 1, -1);
			break;
		case R.id.chest:
			trackEvent(EventIds.chest, null, null);
			startActivity(new Intent(context, ChestActivity.class));
			break;
		case R.id.quick_support:

			trackEvent(EventIds.quickSupport, null, null);
			Tool.callService(context);
			break;
		case R.id.order:
			// Unlike common_route, the event is recorded before the login check, so every tap is
			// counted whether or not the page opens.
			trackEvent(EventIds.order, null, null);
			if (BurroApplication.getInstance().accountHelper.loginValidate(context)) {
				MainActivity.showFragment(getActivity(), 2, -1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with unregister in onDestroy so the event bus stops delivering to this fragment
		// once it is destroyed.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing a null root inflates the layout without attaching it; the fragment machinery
		// attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_home, null);

		view.findViewById(R.id.cargo_resource).setOnClickListener(this);
		view.findViewById(R.id.common_route).setOnClickListener(this);
		view.findViewById(R.id.chest).setOnClickListener(this);
		view.findViewById(R.id.order).setOnClickListener(this);
		view.findViewById(R.id.quick_support).setOnClickListener(this);

		sliderLayout = (SliderLayout) view.findViewById(R.id.slider);

		// Seven seconds between automatic slide changes.
		sliderLayout.setDuration(7000);

		TextSliderView sliderView = new TextSliderView(getActivity());
		sliderView
				.image(R.drawable.ic_instruction)
				.setScaleType(BaseSliderView.ScaleType.Fit)
				.setOnSliderClickListener(HomeFragment.this);
		// Same "extra" key that showIndexInfos uses, so built-in and server slides open through
		// the same onSliderClick path.
		sliderView.getBundle().putString("extra",
				"http://m.cargo-app.example/Remind/driver.html");
		sliderLayout.addSlider(sliderView);

		sliderView = new TextSliderView(getActivity());
		sliderView.image(R.drawable.ic_auth_ad).setScaleType(BaseSliderView.ScaleType.Fit)
				.setOnSliderClickListener(HomeFragment.this);
		sliderView.getBundle().putString("extra",
				"http://m.cargo-app.example/Details/Guide_driver.html");
		sliderLayout.addSlider(sliderView);

		// Visible from the start because exactly two slides were added above.
		sliderLayout
				.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);

		HomeSettingCallback homeSettingCallback = new HomeSettingCallback(this,
				context);
		// Both requests run asynchronously; the view is returned before their callbacks fire, so
		// anything they do to the UI happens later.
		HttpRequestHelper.request(context, ApiPath.getUrl(ApiPath.INDEX_INFO),
				(byte[]) null, homeSettingCallback);

		HomeSettingResponseCallback settingResponseCallback = new HomeSettingResponseCallback(
				this, context);
		HttpRequestHelper.request(context, UrlBuilder.build("api/setting"),
				(RequestParams) null, settingResponseCallback);

		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(String event) {
		LogUtil.d("HomeFragment", "onEventMainThread, event:" + event);
		if ("login.success".equals(event)) {

		} else if ("logout.success".equals(event)) {

		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Stops the slider cycling while the fragment is hidden and restarts it when it is shown
		// again, so it does not advance off-screen.
		if (hidden) {
			if (sliderLayout != null) {
				sliderLayout.stopAutoCycle();
			}
		} else {
			if (sliderLayout != null) {
				sliderLayout.startAutoCycle();
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		String url = slider.getBundle().getString("extra");
		// The tapped address is sent along with the tracking event as a "url" parameter before the
		// page is opened.
		trackEvent(EventIds.sliderClick, null,
				OrderParamsBuilder.build("url", url));

		WebViewActivity.startActivity(this, url, true);
	}

	/**
	 * Counts title taps over the fragment's lifetime; see the title case in onClick.
	 */
	private int clickCount;

}
